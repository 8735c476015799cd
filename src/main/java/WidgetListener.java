public interface WidgetListener {
    void onItemSelected(Widget source);

    void onItemChanged(Widget source, Widget newSource);

    void onItemFocused(Widget item);

    void onPointerMoved(int x, int y);
}
