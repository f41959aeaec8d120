/*
 * Shared constants; as interface fields they are all public, static and final.
 */
package gov.rallaren.genome.ecovista.gui.common;

public interface Settings {
    int base_width = 14;
    int base_height = 14;
    int tree_width = 150;
    int tree_height = 200;
    String resourceDir = "gov/rallaren/genome/ecovista/gui/image/";
    float cutoff = 80.0f;
    int extent = 100;
    int sep_interval = 50;    
}
