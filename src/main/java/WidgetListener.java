/**
 * Callbacks that widgets use to report selection, item, value and window changes.
 */
public interface WidgetListener {
    void onItemSelected(Widget source);

    void onItemChanged(Widget item, Widget container);

    void onValueChanged(Widget item);

    void onWindowChange(int newWindowID, int currentWindowID);
}
