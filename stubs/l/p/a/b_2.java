// Stand-in for the OpenInstall SDK's Configuration (com.fm.openinstall.Configuration, not served
// by any registry; shrunk name l.p.a.b_2) and its Builder (a). The app sets no options.
package l.p.a;

public class b_2 {

    public b_2(a builder, Object unused) {
    }

    public static class a {
    }
}
