package uk.evnotia.familymonitor;

/**
 * The settings activity module. It does not run in this app: it has no processBA, so it counts as
 * paused and is not called.
 */
public class settings {
    /**
     * Other modules name this module by the class returned here.
     */
    public static Class<?> getObject() {
        return settings.class;
    }
}
