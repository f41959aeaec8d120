/*
 * Groups the two importer contracts used to load break points and annotations; each has a provide
 * method plus open and close.
 */
package gov.rallaren.genome.ecovista.gui.builders;

import java.util.Collection;
import java.util.Map;

public abstract class Annotations {
        
    public interface BreakPointsImporter {
        public Map provideBreakPoints();
        public void open();
        public void close();
    }
    public interface Importer {
        public Collection provideAnnotation();
        public void open();
        public void close();
    }
}
