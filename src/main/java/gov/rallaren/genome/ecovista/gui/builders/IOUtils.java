/*
 * Opens a connection to the given URL and wraps its input stream in a reader using the platform
 * default charset; the caller must close it.
 */
package gov.rallaren.genome.ecovista.gui.builders;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

public class IOUtils {
    public static Reader readerFor(String fileURL) throws MalformedURLException, IOException {
        URL url = new URL(fileURL);
        return new InputStreamReader(url.openConnection().getInputStream());
    } 
}
