package d.h.d.e.e;

import java.io.File;
import java.io.Serializable;

public class c_2 implements Serializable {
    public final long id;
    public final String url;
    public final String file;
    public volatile int state;
    public volatile long downloaded;
    public volatile long total = -1;
    public transient volatile Object worker;

    public c_2(long id, String url, String file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    public String getName() {
        return new File(file).getName();
    }
}
