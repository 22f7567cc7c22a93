// Stand-in for the Play billing client's details listener (the billing service is not rebuilt here).
package f.b.a.a;

import java.util.List;

public interface n {
    void d(g_2 result, List details);
}
