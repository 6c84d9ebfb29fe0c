import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Namen
 *
 *    one text per region (name, label or link), one line each in geometry order
 */
class Namen {

    /**
     * Always Globals.nobs entries; regions without a line get "".
     */
    String[] namen;

    Namen(URL url) {
        namen = new String[Globals.nobs];
        for (int i = 0; i < Globals.nobs; i++) {
            namen[i] = "";
        }
        if (url == null) {
            return;
        }
        Log.info("reading names: " + url.toString());
        int n = 0;
        try {
            InputStream is = url.openStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String line;
            // Escapes such as "$u" are expanded as in the variable names.
            while (n < Globals.nobs && (line = in.readLine()) != null) {
                namen[n++] = My.fixName(line);
            }
            in.close();
        } catch (IOException e) {
            Log.error(url.toString(), e);
        }
        if (n < Globals.nobs) {
            Log.warning(510, url + ": " + n + "<" + Globals.nobs);
        }
    }
}
