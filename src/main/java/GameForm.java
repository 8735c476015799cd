/*
 * Base class for full-screen forms that runs animated screen switches. showForm or showCanvas
 * records the target in static fields, and applyFlags sets the leaving form's transition. tick,
 * called each frame, then advances a state machine: 2 animates progress up from 0 to 100, 3 waits
 * one tick, 4 calls switchScreen, 1 animates a newly shown form's progress down from 100 to 0, and
 * 0 is normal running, where queued keys are replayed and update is called. Progress, timing and
 * the key queue are static, so they are shared by all forms, and time only advances after draw has
 * set painted.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameForm extends ItemContainer implements Renderable, WidgetListener {
	public static Darts08Midlet midlet = null;			
	/**
	 * Current transition state, 0 to 4 as handled in tick; a form starts at 1 until switchScreen
	 * sets it.
	 */
	public int					transition = 1;
	public static GameForm			currentForm = null;			
	/**
	 * Only one of pendingFormId and pendingCanvasId is set at a time, with -1 marking the other;
	 * switchScreen takes the canvas path when pendingCanvasId is not -1.
	 */
	public static int 				pendingFormId = -1;		
	public static int				pendingCanvasId = -1;	
	/**
	 * Bit 1 makes the new form animate in, bit 2 makes the current form animate out, and bit 4
	 * routes the leaving form through state 3 before the switch.
	 */
	public static int				switchFlags = 0;		
	/**
	 * Sum of tick's dt since resetProgress, compared against getDuration.
	 */
	public static long 				elapsedTime = 0;		
	public static int 				progress = 0;			
	public static boolean			transitionPending = false;
	/**
	 * Keys pressed in state 0 wait here until the next tick; queueSize is the index of the last
	 * entry, so -1 means empty, at most 5 keys are held and any further keys are dropped.
	 */
	public static int[] 			queuedKeys = new int[5]; 
	public static int[] 			queuedKeyCodes = new int[5];
	public static int 				queueSize = -1; 
	public boolean 					queueBusy = false;		
	private boolean 				sized = false; 	
	private Widget 			pendingSelection = null; 
	/**
	 * painted is set by draw, so a transition's clock starts only after its first frame is on
	 * screen; finished marks that the end value was reached once, so one more update runs before
	 * the state changes.
	 */
	private static boolean 			painted;				
	private static boolean 			finished;			

	
	public static void setMidlet(Darts08Midlet midlet) {
		GameForm.midlet= midlet;

	}

	public static final void showForm(int formId, int flags) {
		pendingFormId = formId;
		pendingCanvasId = -1;
		applyFlags(flags);
	}

	public static final void showCanvas(int canvasId, int flags) {
		pendingFormId = -1;
		pendingCanvasId = canvasId;
		applyFlags(flags);
	}

	/**
	 * With no current form the switch happens at once; otherwise only the leaving form's
	 * transition is set and tick does the rest. Example: flags 2|4 give state 2, and after
	 * progress reaches 100 tick moves to 3 because bit 4 is set.
	 */
	private static final void applyFlags(int flags) {
		switchFlags = flags;					
		if (currentForm == null) {
		    // first screen, or no form to leave the screen
		    switchScreen();
		    return;
		}
		// choose how the current form leaves the screen
		if ((switchFlags & 2) != 0) {
		    resetProgress(2);
		    currentForm.transition = 2;
		} else if ((switchFlags & 4) != 0) {
		    currentForm.transition = 3;
		} else {
		    currentForm.transition = 4;
		}
	}

	public final void tick(long dt, long dt2) {
	    // state 2: progress runs from 0 to 100 before the switch
	    if (transition == 2) {    		    		
	    	if (painted) {
	    		elapsedTime += dt;
	    		// percentage of the transition time elapsed
	    		progress = FixedMath.toRoundedInt(
	    									FixedMath.divide (
		    									FixedMath.toFixed ( (elapsedTime * 100L) ),
										    	FixedMath.toFixed ( getDuration() )));
	    		// Reaching 100 takes two ticks: the first sets finished and updates once more, the
	    		// next picks state 3 or 4, and since the checks below run in the same call, state
	    		// 3 starts at once.
	    		if (progress >= 100 && finished) {
	    			progress = 100;
	    			if ((switchFlags & 4) != 0) {
	    				transition = 3;
	    			} else {
	    	            transition = 4;
	    			}
	    		} else if (progress >= 100) {
					progress = 100;
	    			finished = true;	
					queueSize = -1;
					update(dt, dt2);	    			
	    		} else {
					queueSize = -1;
					update(dt, dt2);	    			
	    		}
	    	}
	    	setState(3);
	    }
	    // wait one update before switching to the new Form
		if (transition == 3)
	    {
	        // The first tick in state 3 only arms transitionPending; the second sets state 4,
	        // which the next check turns into switchScreen within the same call.
	        if (!transitionPending) {
	            transitionPending = true;
	    		setState(3);
	        } else {
	            transition = 4;
	            transitionPending = false;
	        }
	    }
	    // switch now
	    if (transition == 4)
		{
	        switchScreen();
		} else if (transition == 1) {
	    	// state 1: progress runs from 100 down to 0
	    	if (painted) {
	    		
	    		elapsedTime += dt;
	    		// Example: elapsedTime 300 of a 400 duration gives 100 - 75 = 25; the value goes
	    		// negative once elapsed time passes the duration.
	    		int remaining = 100-(int) (elapsedTime * 100 / getDuration());
	    		
	    		// When time runs out, progress first clamps to 0 for a frame; a later tick sees a
	    		// negative value, sets finished and updates again, and the one after ends the
	    		// transition at state 0.
	    		if(progress>0 && remaining<=0){
	    		progress = 0;}
	    		else{
	    			progress=remaining;}
	    		
	    		if ((progress <0) && finished) {
	    			progress = 0;
					queueSize = -1;
	    			transition = 0;
	    			setState(3);
	    		} else if (progress < 0) {
	    			progress = 0;
	    			finished = true;
	    			queueSize = -1;
	    			update(dt, dt2);	    			
	    		} else {
	    			queueSize = -1;
	    			update(dt, dt2); 
	    		}
	    	}
    		setState(3);	        
		}
	    		
		if (transition == 0){
			// Keys queued by keyPressed are replayed in order before update, then the queue is
			// emptied.
			if (queueSize != -1){
				for (int i = 0; i <= queueSize; i++)
					handleKey(queuedKeys[i], queuedKeyCodes[i]);

				queueSize = -1;
			}	
			update(dt, dt2);
		}
			
		// Any non-zero state, such as the 3 set by the transition branches or showNotify, asks the
		// view to repaint; draw sets it back to 0.
		if (state != 0) 
			GameView.instance.requestRepaint();
	}


	/**
	 * The old form gets applyState(0) and is cleared before the new one is built, and its id and
	 * value are passed to createForm. Switching to a canvas leaves currentForm null, so the next
	 * showForm switches at once through applyFlags.
	 */
	private static void switchScreen() {
		if (pendingCanvasId == -1) {
			// create the new Form, the old one is released first
			if (currentForm != null) {
				currentForm.applyState(0);
				midlet.clearForms(currentForm.id);
				currentForm = midlet.createForm(pendingFormId,
						currentForm.id, currentForm.value);
			} else {
				currentForm = midlet.createForm(pendingFormId,
						-1, -1);				
			}
			
			// will start with pending transition?
			if ((switchFlags & 1) != 0) {
				resetProgress(1);
				currentForm.transition = 1;
			} else {
				queueSize = -1;
				progress = 0;				
				currentForm.transition = 0;
				currentForm.setState(3);
			}	
			GameView.instance.setScreen(currentForm);	
			
		} else {
			Renderable canvas;
			if (currentForm != null) {
				// create the canvas and release the current form
				canvas = midlet.createCanvas(pendingCanvasId);
				midlet.clearForms(currentForm.id);
				currentForm = null;
			} else {
				canvas = midlet.createCanvas(pendingCanvasId);
			}
			GameView.instance.setScreen(canvas);
			
		}
		System.gc();
	}



	public abstract int getDuration();

	
	/**
	 * Mode 1 prepares an enter animation and mode 2 a leave animation; both restart the clock and
	 * clear painted and finished.
	 */
	private static final void resetProgress(int mode) {
		if ((mode & 1) != 0) {
			// progress counts down from 100
			elapsedTime = 0;
			progress = 100;
			painted = false;
			finished = false;
		} else if ((mode & 2) != 0) {
			// progress counts up from 0
			elapsedTime = 0;
			progress = 0;
			painted = false;
			finished = false;
		}
	}	

	public final static GameForm getCurrentForm() {
		return currentForm;
	}

	public GameForm(int id, int value) {
		super(id, value);
		focusable = true;

		setFocused(true); 
	}


	/**
	 * Keys are taken only in state 0, and a call arriving while queueBusy is set is dropped.
	 */
	public final void keyPressed(int keyBits, int keyCode) {
		if (queueBusy) return;
		
		if (transition != 0) return;
		
		queueBusy = true;

		if (queueSize + 1 < 5) {
			queuedKeys[queueSize + 1] = keyBits;
			queuedKeyCodes[queueSize + 1] = keyCode;
			queueSize++;
		}

		queueBusy = false;
		
	}
	
	/**
	 * layout runs only when the size changes, but sized is set on every call, so a selection
	 * requested before the first call is applied here.
	 */
	public final void setSize(int width, int height) {
		if (!(super.bounds.width == width && super.bounds.height == height)) {
			layout(width, height);

			if (state != 0) {
				GameView.instance.requestRepaint();
			}
			
		}
		sized = true;
		if (pendingSelection != null) {
			selectItem(pendingSelection);
			pendingSelection = null;
		}
	}

	
	public final void draw(Graphics graphics) {
		paint(graphics);
		setState(0);
		painted = true;
	}

	public void showNotify() {
		setState(3);
	}
	
	public void hideNotify() {
	}

	/**
	 * Before the first setSize the item is remembered and false is returned; setSize applies it
	 * later.
	 */
	public final boolean selectItem(Widget item) {
		if (sized) {
			return super.selectItem(item);
		} else {
			pendingSelection = item;
			return false;
		}
	}


	/**
	 * Each WidgetListener callback throws an Error, so a form must not be registered as a
	 * listener.
	 */
	public final void onItemSelected(Widget item) {
		throw new Error("40 - on Nokia 6630 and Samsung D500. Form should not implement WidgetListener. See Wiki");		
	}	

	public final void onItemChanged(Widget item, Widget container){
		throw new Error("40 - on Nokia 6630 and Samsung D500. Form should not implement WidgetListener. See Wiki");		
	}


	public final void onValueChanged(Widget item){
		throw new Error("40 - on Nokia 6630 and Samsung D500. Form should not implement WidgetListener. See Wiki");		
	}

	public final void onWindowChange(int newWindowID, int currentWindowID){
		throw new Error("40 - on Nokia 6630 and Samsung D500. Form should not implement WidgetListener. See Wiki");
		
	}

	public abstract int getMaxFrameTime();

	public abstract int getFrameInterval();

	public abstract boolean isAnimated();

	public abstract void activate();
}
