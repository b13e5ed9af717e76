/*
 * Holds a RecyclerView attribute array and, in named int constants, the position of each attribute
 * inside that array, for reading styled values by index.
 */
package android.support.v7.d;

public final class a_2 {

    public static final class a_3 {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView = {16842948, 2130772181, 2130772182, 2130772183, 2130772184};
    }
}
