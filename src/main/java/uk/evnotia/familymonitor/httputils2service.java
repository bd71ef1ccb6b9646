package uk.evnotia.familymonitor;

/** A module of the app that the modules here only declare a field of. */
public class httputils2service {
}
