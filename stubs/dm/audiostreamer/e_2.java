package dm.audiostreamer;

/**
 * Stand-in for the streamer's media info. It keeps what a() to h() are given; b() and c() without
 * an argument read back the stream URL and the title.
 */
public class e_2 {
    private final String[] values = new String[8];

    public void a(String id) { values[0] = id; }

    public void b(String streamUrl) { values[1] = streamUrl; }

    public void c(String title) { values[2] = title; }

    public void d(String value) { values[3] = value; }

    public void e(String value) { values[4] = value; }

    public void f(String value) { values[5] = value; }

    public void g(String value) { values[6] = value; }

    public void h(String logoUrl) { values[7] = logoUrl; }

    public String b() { return values[1]; }

    public String c() { return values[2]; }
}
