// Stand-in for the Basic4Android runtime's ActivityWrapper: the activity's root panel.
package anywheresoftware.b4a.objects;

public class ActivityWrapper extends PanelWrapper {
}
