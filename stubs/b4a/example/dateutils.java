// Stand-in for the DateUtils library module: the modules only declare a field of this type.
package b4a.example;

public class dateutils {
}
