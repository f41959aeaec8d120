/*
 * Holds the loaded data shared by the views: the loading thread fills these public fields and then
 * passes this object to the data model's observers.
 */
package gov.rallaren.genome.ecovista.gui.common;

import gov.rallaren.genome.ecovista.gui.builders.Reads;
import gov.rallaren.genome.ecovista.storage.BLASTQuery;

import java.util.Collection;
import java.util.Map;

import javax.swing.BoundedRangeModel;

public class CoreData {
    
    public Collection annotations;
    
    public Map breakPoints; // String -> List of Integers
    public Collection readIntervals;
    public Collection snpDensity;
    public BLASTQuery query;
    public Reads.Importer readsImporter;
    
    public BoundedRangeModel position;
    public ReadInfoModel readInfo;
    
    /**
     * Starts at the default read cutoff from Settings.
     */
    public float cutoff = Settings.cutoff;    
}
