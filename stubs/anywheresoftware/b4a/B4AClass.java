// Stand-in for the Basic4Android runtime's B4AClass: a class module instance with its own BA.
package anywheresoftware.b4a;

public interface B4AClass {
    BA getBA();

    class ImplB4AClass implements B4AClass {
        public BA ba;

        @Override
        public BA getBA() {
            return ba;
        }
    }
}
