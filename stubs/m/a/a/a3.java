// Stand-in for the OpenInstall SDK's service result (shrunk name m.a.a.a3, not served by any
// registry); app.data.ApiError reads its error part a: code b, message c, detail d.
package m.a.a;

public class a3 {

    public static class a {
        public int b;
        public String c;
        public String d;
    }
}
