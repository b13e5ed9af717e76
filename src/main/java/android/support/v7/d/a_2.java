package android.support.v7.d;

public final class a_2 {

    public static final class a_3 {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView;

        static {
            int[] attrs = new int[5];
            attrs[0] = 16842948;
            attrs[1] = 2130772181;
            attrs[2] = 2130772182;
            attrs[3] = 2130772183;
            attrs[4] = 2130772184;
            RecyclerView = attrs;
        }
    }
}
