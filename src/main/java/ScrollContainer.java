/*
 * Vertical list container that stacks its child widgets top to bottom, centred across its width,
 * and scrolls them through a viewport inside its padding. layout measures the items and decides
 * whether the scroll bar is needed. UP and DOWN presses move focus to the next focusable item or
 * scroll by scrollStep, changing only scrollOffset; paint then shifts every item's bounds by the
 * difference from itemsOffset. So an item's content position is bounds.y + itemsOffset, and its
 * position after the pending scroll is that minus scrollOffset, which the visibility tests use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class ScrollContainer extends ItemContainer {

	/**
	 * 1 selects scrollSnap; any other value selects scrollSmooth.
	 */
	private int mode = 0;

	/**
	 * When true, layout first tries to fit all items without a scroll bar.
	 */
	private boolean tryFit = true;

	public Widget2 scrollBar = null;

    /**
     * Total height of the laid-out items; with centered it is set to the inner height instead.
     */
    private int contentHeight = 0;

    /**
     * Wanted scroll position, kept between 0 and contentHeight - viewport.height; it reaches item
     * bounds only when paint calls applyOffset.
     */
    private int scrollOffset = 0;
 
    /**
     * Scroll offset currently applied to the item bounds.
     */
    private int itemsOffset = 0;

	private boolean circular = false;
	
	public boolean scrollVisible = false;

	/**
	 * Distance moved per key press when no item is the target.
	 */
	private int scrollStep = 30;

    /**
     * Padded area the items are shown in; null until layout runs.
     */
    private Rect viewport;

    private boolean centered = false; 

	public ScrollContainer(int id, int value, boolean tryFit, boolean circular) {
		super(id, value);
		this.tryFit = tryFit;
		this.circular = circular;
		focusable = true;
	}

	/**
	 * On gaining focus, the focused child keeps focus only if it still lies in the viewport, or if
	 * no layout has run yet; otherwise the focus index is cleared.
	 */
	public final void setFocused(boolean focused) {
		super.setFocused(focused);

		if (-1 != focusIndex) { 
			Widget item = (Widget) super.items.elementAt(focusIndex);
			if (focused) { 
				if (viewport == null ||
						viewport.intersects(item.getBounds(), true)) {
					item.setFocused(focused);
				} else {
					setFocusIndex(-1);
				}
			} else {
				item.setFocused(focused);
			}
		}

		if (focusable) {
			if (background != null && background.getState() == 2) {
				setState(2);
			} else {
				setState(3);
			}
		}
	}

	/**
	 * Returns 0 when the key was used and 1 when not. The focused child handles the key first;
	 * only when it returns 1 does FIRE report this container as selected, or UP or DOWN scroll.
	 */
	public final int handleKey(int keys, int keyCode) {
		if (-1 != focusIndex) {
			Widget item = getItem(focusIndex);
			if(item.handleKey(keys, keyCode) != 1) {
				return 0;
			}
			if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
				if (listener != null) {
					listener.onItemSelected(this);
				}
				return 0;
			}
		}

		if ((keys & GameCanvas.UP_PRESSED) != 0) {
			return scrollItems(false)?0:1;
		} else 
		if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
			return scrollItems(true)?0:1;
		}

		return 1;
	}

	private boolean scrollItems(boolean forward) {
		boolean changed =false;
		switch (mode) {
		default:
			changed = scrollSmooth(forward);
			break;
		case 1:
			changed = scrollSnap(forward);
			break;
		}

		if (changed) {
			if (background != null && background.getState() == 2) {
				setState(2);
			} else {
				setState(3);
			}
		}
		return changed;
	}

	/**
	 * In circular mode, moving past the last focusable item while scrolled to the bottom jumps to
	 * the top and focuses the first item if it shows; the mirror case jumps from the top to the
	 * bottom.
	 */
	private boolean scrollSmooth(boolean forward) {

		if (circular) {
			boolean centralized = false;
			int index = -1;

			if (forward) {
				if (-1 == focusIndex || lastFocusable() == focusIndex) {
					if (contentHeight - viewport.height == scrollOffset) {
						scrollOffset = 0;
						index = firstFocusable();
						centralized = true;
					}
				}		
			} else {
				if (-1 == focusIndex || firstFocusable() == focusIndex) {
					if (0 == scrollOffset) {
						scrollOffset = contentHeight - viewport.height;
						index = lastFocusable();
						centralized = true;
					}
				}		
			}

			if (centralized) {
				if (index != -1) {
					Widget item = getItem(index);
					Rect bounds = item.getBounds();
					if (viewport.intersects(bounds.x, bounds.y + itemsOffset - scrollOffset, bounds.width, bounds.height, true)) {
						focusItem(index, -1, -1);
					} else {
						focusItem(-1, -1, -1);
					}
				} else {
					focusItem(-1, -1, -1);
				}
				return true;

			}
		}

		int index = -1;
		if (forward) {
			index = findNextFocus(0);
		} else {
			index = findPrevFocus(0);
		}

		// With no focusable item ahead, the view scrolls one step and focus is dropped if the
		// focused item left the viewport entirely.
		if (index == -1) {
			boolean scrolled = scrollBy(forward?scrollStep:-scrollStep);
			if (scrolled) {
				if (-1 != focusIndex) {
					Widget item = getItem(focusIndex);
					Rect bounds = item.getBounds();
					if (!viewport.intersects(bounds.x + viewport.x, 
							bounds.y + itemsOffset - scrollOffset + viewport.y, 
							bounds.width, bounds.height, true)) { 
						focusItem(-1, -1, -1); 
					}
				} 
			}

			return scrolled;
		} else {
			Widget item = getItem(index);
			Rect bounds = item.getBounds();	

			// visible means the whole item shows at the current offset, intersected means part of
			// it shows, and included depends only on the item's size, not its position.
			boolean visible = viewport.contains(bounds.x+viewport.x, 
					bounds.y + itemsOffset - scrollOffset + viewport.y, 
					bounds.width, bounds.height, true);

			boolean included = viewport.contains(0,0, bounds.width, bounds.height, false);

			boolean intersected = viewport.intersects(bounds.x+viewport.x, 
					bounds.y + itemsOffset - scrollOffset + viewport.y, 
					bounds.width, bounds.height, true);

			if (visible) {
				focusItem(index, -1, -1);
				return true;
			} else if (intersected) {
				int newOfs;
				// A partly shown item that passes included is aligned by its bottom edge when
				// moving forward and by its top edge when moving back; otherwise the alignment is
				// reversed so its leading edge shows. Example: content top 200, height 40,
				// viewport height 150, forward: newOfs = 200 + 40 - 150 = 90.
				if (included) {
					if (!forward) {
						newOfs = bounds.y + itemsOffset;
					} else {
						newOfs = bounds.y + itemsOffset + bounds.height - viewport.height;	
					}						
				} else {
					if (forward) {
						newOfs = bounds.y + itemsOffset;
					} else {
						newOfs = bounds.y + itemsOffset + bounds.height - viewport.height;
					}
				}					

				if (newOfs < 0) { 
					newOfs = 0;
				} else if (newOfs > contentHeight - viewport.height) {
					newOfs = contentHeight - viewport.height;
				} 
				scrollOffset = newOfs;
				focusItem(index, -1, -1);
				return true;

			} else {
				// For an item entirely out of view, newOfs is the alignment to scroll to and
				// tempOfs the other edge's alignment.
				int tempOfs;
				int newOfs;
				if (included) {
					if (!forward) {
						tempOfs = bounds.y + itemsOffset + bounds.height - viewport.height;
						newOfs = bounds.y + itemsOffset;
					} else {
						tempOfs = bounds.y + itemsOffset;
						newOfs = bounds.y + itemsOffset + bounds.height - viewport.height;
					}											
				} else {
					if (forward) {
						tempOfs = bounds.y + itemsOffset + bounds.height - viewport.height;
						newOfs = bounds.y + itemsOffset;
					} else {
						tempOfs = bounds.y + itemsOffset;
						newOfs = bounds.y + itemsOffset + bounds.height - viewport.height;
					}
				}
				
				if (forward) {
					if (newOfs < itemsOffset) {
						newOfs =  itemsOffset + scrollStep;
						if (newOfs > contentHeight - viewport.height) {
							newOfs = contentHeight - viewport.height;
						}
					}
				} else {
					if (newOfs > itemsOffset) {
						newOfs =  itemsOffset - scrollStep;
						if (newOfs < 0) {
							newOfs = 0;
						}
					}
				}
				
				// A target more than one viewport height away is approached by scrollStep per
				// press. Focus then stays on the old item while it still shows, unless tempOfs is
				// within a viewport height, in which case the new item takes focus.
				if (Math.abs(newOfs - scrollOffset) > viewport.height) {
					scrollOffset += forward?scrollStep:-scrollStep;	
					if (scrollOffset < 0) { 
						scrollOffset = 0;
					} else if (scrollOffset > contentHeight - viewport.height) {
						scrollOffset = contentHeight - viewport.height;
					}
				} else {
					scrollOffset = newOfs;
					focusItem(index, -1, -1);
					return true;
				}

				if (Math.abs(tempOfs - scrollOffset) > viewport.height) {
					if (-1 != focusIndex) {
						Widget item2 = getItem(focusIndex);
						Rect bounds2 = item2.getBounds();
						if (!viewport.intersects(bounds2.x+viewport.x, 
								bounds2.y + itemsOffset - scrollOffset + viewport.y, 
								bounds2.width, bounds2.height, true)) { 
							focusItem(-1, -1, -1);
							return true;
						} else {
							return true;
						}
					} else {
						focusItem(-1, -1, -1);
						return true;
					}
				} else {
					focusItem(index, -1, -1);
					return true;
				}
			} 

		}

	}


	/**
	 * Reports the change to the listener before setFocusIndex, and only when the index changes; -1
	 * is reported as null.
	 */
	private void focusItem(int index, int requestDir, int depth) {
		if (focusIndex != index) {
			if (listener != null) {
				Widget toItem = (index==-1)?null:(Widget) items.elementAt(index);
				listener.onItemChanged(toItem, this);
			}	

			setFocusIndex(index);
		}
	}

	/**
	 * Snap mode turns circular off for good. The next focusable item takes focus if it shows now,
	 * or after one scroll step, or if it is taller than the viewport and partly shows; otherwise
	 * the press only scrolls.
	 */
	private boolean scrollSnap(boolean forward) {
		boolean changed = false;
		circular = false;

		int index = -1;
		if (forward) {
			index = findNextFocus(0);
		} else {
			index = findPrevFocus(0);
		}

		if (index != -1) {

			Widget item = getItem(index);
			Rect bounds = item.getBounds();
			boolean visible = viewport.contains(bounds.x+viewport.x, 
					bounds.y + itemsOffset - scrollOffset + viewport.y, 
					bounds.width, bounds.height, true);

			if (visible) {
				focusItem(index, -1, -1);	
				return true; 
			} else {
				changed = scrollBy(forward?scrollStep:-scrollStep);
				visible = viewport.contains(bounds.x+viewport.x, 
						bounds.y + itemsOffset - scrollOffset + viewport.y, 
						bounds.width, bounds.height, true);

				if (visible || (bounds.height > viewport.height &&
								viewport.intersects(bounds.x+viewport.x, 
													bounds.y + itemsOffset - scrollOffset + viewport.y, 
													bounds.width, bounds.height, true) )){
					focusItem(index, -1, -1);	
					return true;
				} 
			}

		} else {
			changed = scrollBy(forward?scrollStep:-scrollStep);
			if (changed && -1 != focusIndex) {
				Widget item = getItem(focusIndex);
				Rect bounds = item.getBounds();
				boolean intersected = viewport.intersects(bounds.x+viewport.x, 
						bounds.y + itemsOffset - scrollOffset + viewport.y, 
						bounds.width, bounds.height, true);

				if (!intersected) {
					focusItem(-1, -1, -1);	
					changed = true;
				}
			} 
		}
		return changed;
	}


	/**
	 * Returns false when the content fits or the offset would not change. A step past an edge
	 * clamps to it, and in circular mode a step taken from the edge itself wraps. Example: content
	 * 400, viewport 150, offset 240 plus 30 clamps to 250; another press at 250 wraps to 0 when
	 * circular.
	 */
	private boolean scrollBy(int distance) {
		if (contentHeight <= viewport.height) {
			return false; 
		}

		int tempOfs  = scrollOffset + distance;
		if (tempOfs < 0) {
			if (circular && scrollOffset == 0) {
				tempOfs = contentHeight - viewport.height;
			} else {
				tempOfs = 0;
			}
		} else if (tempOfs > contentHeight - viewport.height) {
			if (circular && scrollOffset == contentHeight - viewport.height) {
				tempOfs = 0;
			} else {
				tempOfs = contentHeight - viewport.height;
			}
		}
		if (scrollOffset == tempOfs)  {
			return false;
		}
		
		scrollOffset = tempOfs;
		return true;
	}

	private int firstFocusable() {
		for (int i=0; i<items.size(); i++) {
			Widget item =(Widget)  items.elementAt(i);
			if (item.isFocusable()) {
				return i;
			} 
		}
		return -1;
	}

	private int lastFocusable() {
		int i = items.size();
		while (--i >= 0) {
			Widget item =(Widget)  items.elementAt(i);
			if (item.isFocusable()) return i;
		}
		return -1;
	}
	
	/**
	 * Moves item bounds by the scroll made since the last call. Example: itemsOffset 30 and
	 * scrollOffset 60 give delta -30, so an item at content y 120 goes from y 90 to 60.
	 */
	private void applyOffset() {
		if (itemsOffset != scrollOffset) { 
			int delta = itemsOffset - scrollOffset; 
			for (int i=0; i<items.size(); i++) {
				Widget item =(Widget)  items.elementAt(i);
				Rect bounds = item.getBounds();
				bounds.y += delta;
			}
			itemsOffset = scrollOffset;
		}
	}
	
	/**
	 * Offsets are applied before the children paint. The scroll bar is drawn at the right edge
	 * inside the padding under its own clip, and the translate and clip are undone so later
	 * drawing is not shifted.
	 */
	public final void paint(Graphics graphics) {
		applyOffset();
		super.paint(graphics);

		if (scrollVisible && scrollBar != null) {
			graphics.translate(super.bounds.width - padding.right - scrollBar.getWidth(), padding.top);
			Rect oldClip = Rect.fromClip(graphics);
			graphics.setClip(0, 0, scrollBar.bounds.width, scrollBar.bounds.height);
			scrollBar.paint(graphics, contentHeight, scrollOffset, viewport.height);
			oldClip.applyClip(graphics);
			graphics.translate(-(super.bounds.width - padding.right - scrollBar.getWidth()), -padding.top);
		}
	}

	/**
	 * Layout resets scrolling to the top. The first pass uses the viewport height and stops as
	 * soon as items overflow; then the width shrinks by the scroll bar and the items are laid out
	 * with unbounded height.
	 */
	public final void layout(int width, int height) {
		scrollOffset = 0;
		itemsOffset = 0;

		super.bounds.width = width;
		super.bounds.height = height;

		viewport = new Rect(padding.left, padding.top, width-padding.left-padding.right, height-padding.top-padding.bottom);

		boolean visible = false;
		scrollVisible = false;
		if (tryFit) {
			visible = layoutItems(viewport.width, viewport.height);
		}

		if (!visible) {
			// items do not fit: make room for the scroll bar
			viewport.width = scrollBar==null?viewport.width:viewport.width-scrollBar.getWidth();
	    	layoutItems(viewport.width, Integer.MAX_VALUE);
			scrollVisible = true;
		}

		super.innerBounds = new Rect(padding.left, padding.top, 
	        								width - padding.left - padding.right, contentHeight);
		
		// With space to spare, the container normally shrinks to its content; with centered, the
		// items move down by half the spare height instead, e.g. height 300, content 200 and
		// padding 10 top and bottom give (300 - 220) / 2 = 40.
		if (super.bounds.height > contentHeight + padding.top + padding.bottom) {
	        if (!centered) {
	        	super.bounds.height = contentHeight + padding.top + padding.bottom;
	        	viewport.height = contentHeight;
	        } else {
	        	
				int move = (super.bounds.height - (contentHeight + padding.top + padding.bottom)) / 2;
				for (int i=0; i<items.size(); i++) {
					Widget item =(Widget)  items.elementAt(i);
	    			Rect bounds = item.getBounds();
	    			bounds.y += move;				
				}

				super.innerBounds = new Rect(padding.left, padding.top, 
											 width - padding.left - padding.right, height - padding.top - padding.bottom);
				viewport = new Rect(padding.left, padding.top, width-padding.left-padding.right, height-padding.top-padding.bottom);

	    		contentHeight = super.innerBounds.height;

	        }
		}

		// The scroll bar is prepared with the full content height before innerBounds.height is cut
		// to the viewport height below.
		if (scrollBar != null) {
			scrollBar.prepareBounds(0, viewport.height, super.innerBounds.height, viewport.height);
			scrollBar.bounds.x = super.innerBounds.width - scrollBar.getWidth();
		}

        super.innerBounds.height = viewport.height;
	}

	/**
	 * Stacks items from y 0 and centres each across the width, e.g. width 200 and item width 160
	 * give x 20. Returns false at the first item that runs past height, leaving later items
	 * unplaced.
	 */
	private boolean layoutItems(int width, int height) {
	    contentHeight = 0;

		for (int i=0; i<items.size(); i++) {
			Widget item =(Widget)  items.elementAt(i);
			item.layout(width, height); 

    		Rect bounds = item.getBounds();
    		bounds.y = contentHeight;

    		bounds.x = (width - bounds.width) / 2;

    		contentHeight += bounds.height;
    		height -= bounds.height;
    		if (height < 0)
    			return false;
    	}

		return true;
	}

	/**
	 * Each child is asked to select the item, so it may sit inside a nested container; the
	 * matching child becomes focusIndex and scrollOffset moves to bring the item into view.
	 * Container focus then follows whether any child matched.
	 */
	public final boolean selectItem(Widget item) {
		boolean selection = false;
		for (int i=0; i<items.size(); i++) {
			Widget component =(Widget)  items.elementAt(i);
			boolean select = component.selectItem(item); 
			selection |= select;
			if (select) {
				focusIndex = i;
				Rect bounds = item.getBounds();
				// For an item shorter than the viewport, itemsOffset is added back to bounds.y to
				// turn the painted position into a scroll offset.
				boolean smooth = (viewport.height > bounds.height);
				if (smooth) {
					if (bounds.y + bounds.height > super.innerBounds.height) {
						scrollOffset = itemsOffset + bounds.y + bounds.height - super.innerBounds.height;
					} else if (bounds.y < 0) {
						scrollOffset = itemsOffset + bounds.y;
					} 
				} else {
					if (bounds.y > 0) {
						scrollOffset = bounds.y ;
					} else if (bounds.y + bounds.height < super.innerBounds.height) {
						scrollOffset = super.innerBounds.height - (bounds.y + bounds.height);
					}
				}
			}
		}

		if (selection) {
			if (!focused) {
				setFocused(true);
			}
		} else {
			if (focused) {
				setFocused(false);
			}
		}
		
		return selection;
	}
}
