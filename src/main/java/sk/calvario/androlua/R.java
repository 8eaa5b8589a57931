package sk.calvario.androlua;

public final class R {
    public static final class drawable {
        public static final int icon = 0x7f020026;
    }
    public static final class id {
        public static final int executeBtn = 0x7f07002a;
        public static final int source = 0x7f07002b;
        public static final int statusText = 0x7f07002c;
    }
    public static final class layout {
        public static final int main = 0x7f030005;
    }
    public static final class string {
        public static final int app_name = 0x7f050020;
        public static final int hello = 0x7f050023;
    }
}
