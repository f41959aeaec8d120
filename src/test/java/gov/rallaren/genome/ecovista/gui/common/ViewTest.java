/*
 * Runs the program's Swing views end to end. load() builds a MainPanel in a shown frame on the
 * event thread, starts DataModel's load from a BLAST URL and optional break point and annotation
 * files, then waits until the progress bar stops being indeterminate. Every read or poke of a
 * component goes through edt(), which runs it on the event thread and blocks. The helpers find
 * components by class, read their text, paint them into images to count pixel colours, or dispatch
 * synthetic key and mouse events. DataModel is one shared instance, so assertions on coreData read
 * whatever the latest load left.
 */
package gov.rallaren.genome.ecovista.gui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.rallaren.genome.ecovista.gui.annotation.Annotation;
import gov.rallaren.genome.ecovista.gui.annotation.AnnotationPanel;
import gov.rallaren.genome.ecovista.gui.annotation.GenesPanel;
import gov.rallaren.genome.ecovista.gui.controls.PositionPanel;
import gov.rallaren.genome.ecovista.gui.data.ColumnHeaderArea;
import gov.rallaren.genome.ecovista.gui.data.DataTextArea;
import gov.rallaren.genome.ecovista.gui.data.RowHeaderArea;
import gov.rallaren.genome.ecovista.gui.reads.SamplePanel;
import gov.rallaren.genome.ecovista.gui.reads.TreeWidget;
import gov.rallaren.genome.ecovista.storage.AlignmentSequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads through DataModel into a MainPanel in a shown frame, as EcoVista does, and reads the
 * views back.
 */
class ViewTest {

    /**
     * A relative File resolves against the working directory, so the tests must run from the
     * project root.
     */
    static final String SAMPLE = new File("samples/sample.blast").toURI().toString();

    /**
     * Each frame a test opens is recorded here, so closeFrames disposes it even after a failed
     * assertion.
     */
    private final List<JFrame> frames = new ArrayList<JFrame>();

    @AfterEach
    void closeFrames() throws Exception {
        edt(() -> {
            for (JFrame frame : frames) frame.dispose();
            return null;
        });
    }

    static <T> T edt(Callable<T> call) throws Exception {
        // invokeAndWait runs the FutureTask to completion, so get() returns at once, with either
        // the result or the exception the call threw.
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            // An assertion made on the event thread fails the test as itself.
            if (e.getCause() instanceof AssertionError) throw (AssertionError) e.getCause();
            // Any other failure stays wrapped in ExecutionException.
            throw e;
        }
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 300 times at 50 ms, about 15 seconds, with each check made on the event
        // thread; the final assert checks once more, so a success on the last sleep still passes.
        for (int i = 0; i < 300 && !edt(done); i++) Thread.sleep(50);
        assertTrue(edt(done), "timed out");
    }

    static <T> List<T> all(Container container, Class<T> type) {
        // Depth-first search: a match that is also a Container is searched too, so results come in
        // component-tree order.
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** Starts a load as EcoVista does and waits until the progress bar stops. */
    MainPanel load(String url, String breaksFile, String annotFile) throws Exception {
        // The frame is recorded before anything else can fail, and it is packed and shown so the
        // components have real sizes to paint at.
        MainPanel panel = edt(() -> {
            JFrame frame = new JFrame("EcoVISTA");
            frames.add(frame);
            MainPanel widget = new MainPanel(frame);
            widget.setPreferredSize(new Dimension(900, 700));
            frame.setContentPane(widget);
            frame.pack();
            frame.setVisible(true);
            return widget;
        });
        // Called from the test thread; the load then goes on by itself, and awaitLoaded watches
        // for its end.
        DataModel.instance().init(url, breaksFile, annotFile, panel);
        awaitLoaded(panel);
        return panel;
    }

    static void awaitLoaded(MainPanel panel) throws Exception {
        // A failed load must stop the bar as well, or the error-dialog test would time out inside
        // load.
        await(() -> !panel.southPanel.progressBar.isIndeterminate());
    }

    static List<String> lines(Container panel, Class<? extends JTextArea> type) throws Exception {
        // Takes the first component of the class and splits its text into one string per row;
        // split drops trailing empty strings.
        return edt(() -> Arrays.asList(all(panel, type).get(0).getText().split("\n")));
    }

    /** The message of the open error dialog, which is then closed. */
    static String dialogMessage() throws Exception {
        // Waits for any showing dialog, then disposes it after reading its message, so the next
        // load's dialog is the only one found.
        await(() -> openDialog() != null);
        return edt(() -> {
            JDialog dialog = openDialog();
            String message = (String) all(dialog, JOptionPane.class).get(0).getMessage();
            dialog.dispose();
            return message;
        });
    }

    static JDialog openDialog() {
        // Window.getWindows lists every window in the JVM, so the first showing JDialog is taken,
        // whichever load opened it.
        for (Window window : Window.getWindows())
            if (window instanceof JDialog && window.isShowing()) return (JDialog) window;
        return null;
    }

    @Test
    void loadShowsQueryAndReadsOfFirstWindow() throws Exception {
        MainPanel panel = load(SAMPLE, null, null);
        List<String> names = lines(panel, RowHeaderArea.class);
        List<String> rows = lines(panel, DataTextArea.class);
        // Rows are looked up by name, so the test does not rely on their order.
        assertEquals(Set.of("QUERY", "read_01"), new HashSet<String>(names));
        assertEquals(2, rows.size());
        assertTrue(rows.get(names.indexOf("QUERY")).startsWith("gctaaagacaattacataacatacacgtcagcacgaaacttgttggccc|agtgtg"));
        // read_01 starts with nine spaces, the columns before its first base.
        assertTrue(rows.get(names.indexOf("read_01")).startsWith("         .....................-...t.-"));
        // One grid row per text row.
        assertEquals(2, (int) edt(() -> all(panel, SamplePanel.class).size()));
    }

    @Test
    void typedRangeMovesTextTreeAndGrid() throws Exception {
        MainPanel panel = load(SAMPLE, null, null);
        JTextField field = positionField(panel);
        // Moves the window to 150-250 through the field, as a user would.
        typeRange(field, "150-250");
        List<String> names = lines(panel, RowHeaderArea.class);
        assertEquals(9, names.size());
        assertTrue(lines(panel, ColumnHeaderArea.class).get(0).startsWith("|150"));
        assertTrue(lines(panel, DataTextArea.class).get(names.indexOf("QUERY")).startsWith("|ctcgg-gtaattttgacagg"));
        // The tree's active reads come in the same order as the text's row names.
        assertEquals(names, edt(() -> {
            List order = new ArrayList();
            for (Object read : all(panel, TreeWidget.class).get(0).activeReads())
                order.add(((AlignmentSequence) read).getName());
            return order;
        }));
        assertEquals(9, (int) edt(() -> all(panel, SamplePanel.class).size()));

        // A narrower window near the end of the 360-base query is taken as typed.
        typeRange(field, "300-350");
        assertEquals("300-350", edt(() -> field.getText()));
    }

    @Test
    void gridPaintsALetterThatIsNoBase(@TempDir Path dir) throws Exception {
        // read_01's "t" makes the column vary, so read_02's "e" gets a grid cell, before its own "t".
        String query = "gctaaagacaattacataacatacacgtcagcacgaaacttgttggcccagtgtgaatcg";
        // read_02 has 'e' at column 31, where read_01 has 't', and its own 't' at column 42.
        Path file = Files.writeString(dir.resolve("e.blast"),
                "QUERY     1      " + query + " 60\n" +
                "read_01   1      " + ".".repeat(30) + "t" + ".".repeat(29) + " 60\n" +
                "read_02   1      " + ".".repeat(30) + "e" + ".".repeat(10) + "t" + ".".repeat(18) + " 60\n");
        MainPanel panel = load(file.toUri().toString(), null, null);
        int row = lines(panel, RowHeaderArea.class).indexOf("read_02");
        // Grid rows are looked up by the text row's index, since they follow the text's row order.
        SamplePanel cells = edt(() -> all(panel, SamplePanel.class).get(row));
        // The "e" cell is white, as Unknown, and the red "t" cell after it is painted too.
        assertEquals(13, columnsOf(cells, 7, 0xff0000));
        // Every other pixel on that line is white, so no other colour appears in the row.
        assertEquals(edt(() -> cells.getWidth()) - 13, columnsOf(cells, 7, 0xffffff));
    }

    @Test
    void queryOfSeventyBasesLoadsWhole(@TempDir Path dir) throws Exception {
        // Seventy bases: the field reads 1-70, and the query row, with its "|" marks and padding
        // removed, is the whole query.
        String query = "gctaaagacaattacataacatacacgtcagcacgaaacttgttggcccagtgtgaatcgcttaagggtt";
        Path file = Files.writeString(dir.resolve("short.blast"),
                "QUERY     1      " + query + " 70\n" +
                "read_01   1      " + ".".repeat(30) + "t" + ".".repeat(39) + " 70\n");
        MainPanel panel = load(file.toUri().toString(), null, null);
        JTextField field = positionField(panel);
        assertEquals("1-70", edt(() -> field.getText()));
        List<String> names = lines(panel, RowHeaderArea.class);
        assertEquals(query, lines(panel, DataTextArea.class).get(names.indexOf("QUERY")).replace("|", "").trim());
    }

    static JTextField positionField(MainPanel panel) throws Exception {
        // The first text field inside the first PositionPanel.
        return edt(() -> all(all(panel, PositionPanel.class).get(0), JTextField.class).get(0));
    }

    static void typeRange(JTextField field, String range) throws Exception {
        edt(() -> {
            field.setText(range);
            // A KEY_TYPED newline is what makes the field apply the range here; no real key press
            // is needed.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
            return null;
        });
    }

    @Test
    void failedLoadsShowTheirErrorDialog(@TempDir Path dir) throws Exception {
        // A URL to a file that does not exist.
        load(new File(dir.toFile(), "gone.blast").toURI().toString(), null, null);
        assertEquals("Session Expired. Please run BLAST again.", dialogMessage());

        Path malformed = Files.writeString(dir.resolve("bad.blast"), "QUERY 1 acgtacgt\n");
        load(malformed.toUri().toString(), null, null);
        assertEquals("Blast parsing error.", dialogMessage());

        // The second line's end is "x", so the annotations file fails to parse while the BLAST
        // file is fine.
        Path annotations = Files.writeString(dir.resolve("a.txt"), "exon 20 110\ngene 30 x\n");
        load(SAMPLE, null, annotations.toString());
        assertEquals("Break points or annotations file error.", dialogMessage());
    }

    @Test
    void breakPointsAndAnnotationsFilesReachCoreDataAndViews(@TempDir Path dir) throws Exception {
        // The side files are passed as plain relative paths, whereas the BLAST file goes as a URI.
        MainPanel panel = load(SAMPLE, "samples/breakpoints.txt", "samples/annotations.txt");
        CoreData coreData = DataModel.instance().coreData;
        // read_08 carries two break points, and four are spread over all reads.
        assertEquals(Arrays.asList(230, 240), coreData.breakPoints.get("read_08"));
        assertEquals(4, coreData.breakPoints.values().stream().mapToInt(l -> ((List) l).size()).sum());
        Annotation exon = (Annotation) coreData.annotations.iterator().next();
        assertEquals("exon 20 110", exon.name + " " + exon.start + " " + exon.end);

        // Blue break point ticks in the density strip, an exon box over the query scale.
        assertEquals(4, columnsOf(all(panel, GenesPanel.class).get(0), 9, 0x0000ff));
        assertTrue(columnsOf(all(panel, AnnotationPanel.class).get(0), 7, 0x9999ff) > 50);

        // A line of spaces is skipped as a blank one.
        load(SAMPLE, Files.writeString(dir.resolve("b.txt"), "read_02 180\n  \n").toString(),
                Files.writeString(dir.resolve("a.txt"), "exon 20 110\n \n").toString());
        // The second load replaces the first load's break points and annotations.
        assertEquals(Arrays.asList(180), DataModel.instance().coreData.breakPoints.get("read_02"));
        assertEquals(1, DataModel.instance().coreData.annotations.size());
    }

    /** Counts the pixels of one colour on row y of the component as it paints itself. */
    static int columnsOf(Component component, int y, int rgb) throws Exception {
        return edt(() -> {
            // Paints into an off-screen image the size of the component, with no screen capture;
            // the mask below drops the alpha byte.
            BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
            component.paint(image.getGraphics());
            int count = 0;
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xffffff) == rgb) count++;
            return count;
        });
    }

    @Test
    void absentSideFilesLeaveLoadComplete() throws Exception {
        // In each pair one side file is missing and the other is null; the load still completes,
        // with both maps empty and the same two rows.
        String[][] sideFiles = {{null, "/no/such/annot.txt"}, {"/no/such/breaks.txt", null}};
        for (String[] files : sideFiles) {
            MainPanel panel = load(SAMPLE, files[0], files[1]);
            assertTrue(DataModel.instance().coreData.breakPoints.isEmpty());
            assertTrue(DataModel.instance().coreData.annotations.isEmpty());
            assertEquals(2, lines(panel, DataTextArea.class).size());
        }
    }

    @Test
    void appletThroughItsHostLoadsAndReportsStatus() throws Exception {
        // AppletHost prints showStatus text to System.out, so the output is captured while the
        // applet is shown and is always restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        MainPanel panel;
        try {
            panel = edt(() -> {
                JFrame frame = AppletHost.show(SAMPLE);
                frames.add(frame);
                return all(frame, MainPanel.class).get(0);
            });
        } finally {
            System.setOut(out);
        }
        // Both lines are printed before show returns, during the applet's init.
        assertTrue(printed.toString().contains("EcoVista: Loading blast file " + SAMPLE));
        assertTrue(printed.toString().contains("Done"));
        // The data load goes on after the host returns, so the test waits for it like any other
        // load.
        awaitLoaded(panel);
        assertEquals(2, lines(panel, DataTextArea.class).size());
        assertEquals(2, (int) edt(() -> all(panel, SamplePanel.class).size()));
    }

    @Test
    void rightClickOnReadAddsThenDeletesBreakPoint() throws Exception {
        MainPanel panel = load(SAMPLE, null, null);
        CoreData coreData = DataModel.instance().coreData;
        edt(() -> {
            // Moves the window to start at 150 through the shared position directly, not through
            // the field.
            coreData.position.setValue(150);
            return null;
        });
        List<String> names = lines(panel, RowHeaderArea.class);
        DataTextArea area = edt(() -> {
            DataTextArea found = all(panel, DataTextArea.class).get(0);
            // Painting marks the query row.
            found.paint(new BufferedImage(found.getWidth(), found.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            return found;
        });
        // Column 7 of the window from 150, past its "|" column and the query's gap, is query 155.
        assertEquals("Add Break Point", rightClick(area, names.indexOf("read_02"), 7).getText());
        // The break point is stored under the read's name as a query position.
        assertEquals(Arrays.asList(155), coreData.breakPoints.get("read_02"));
        // The green cell marks that letter, not the query's gap column before it.
        assertEquals(7, (int) edt(() -> {
            BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
            area.paint(image.getGraphics());
            FontMetrics fm = area.getFontMetrics(area.getFont());
            // Two pixels into read_02's text row; a pixel whose green exceeds its red by more than
            // 50 counts as the green cell, and its x divided by the character width gives the
            // column.
            int y = names.indexOf("read_02") * fm.getHeight() + 2;
            for (int x = 0; x < image.getWidth(); x++)
                if (((image.getRGB(x, y) >> 8) & 0xff) - ((image.getRGB(x, y) >> 16) & 0xff) > 50) return x / fm.charWidth('A');
            return -1;
        }));
        assertEquals("Delete Break Point", rightClick(area, names.indexOf("read_02"), 7).getText());
        // Deleting the only break point removes the read's entry, not just its position.
        assertNull(coreData.breakPoints.get("read_02"));
        // A right-click on the query row opens no popup.
        assertNull(rightClick(area, names.indexOf("QUERY"), 7));
    }

    /** Right-clicks a cell and chooses the popup's item, which is returned; null without a popup. */
    static JMenuItem rightClick(DataTextArea area, int row, int column) throws Exception {
        return edt(() -> {
            FontMetrics fm = area.getFontMetrics(area.getFont());
            // A MOUSE_CLICKED with popupTrigger set and BUTTON3, 2 pixels into the cell given in
            // character columns and rows.
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0, 0,
                    column * fm.charWidth('A') + 2, row * fm.getHeight() + 2, 1, true, MouseEvent.BUTTON3));
            // The popup is the first element of the selected menu path, and its first item is
            // clicked.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            if (path.length == 0) return null;
            JMenuItem item = (JMenuItem) ((JPopupMenu) path[0]).getComponent(0);
            item.doClick();
            // The click must have queued a repaint of the area.
            assertFalse(RepaintManager.currentManager(area).getDirtyRegion(area).isEmpty(), "row not repainted");
            // Clears the menu so the next right-click starts with an empty path.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return item;
        });
    }

    @Test
    void treeNodeClickCollapsesThenExpandsItsGridRows() throws Exception {
        MainPanel panel = load(SAMPLE, null, null);
        typeRange(positionField(panel), "150-250");
        TreeWidget tree = edt(() -> all(panel, TreeWidget.class).get(0));
        // Nine grid rows at 150-250; the "polymorphic" node hides its two leaves' rows and shows
        // them again on a second click.
        assertEquals(9, visibleGridRows(panel));
        clickNode(tree, "polymorphic");
        assertEquals(7, visibleGridRows(panel));
        clickNode(tree, "polymorphic");
        assertEquals(9, visibleGridRows(panel));

        // A collapsed node stays collapsed while its parent, with the query, closes and opens.
        clickNode(tree, "polymorphic");
        // The node whose tooltip holds this fragment is the parent with the query; closing it
        // leaves 6 rows, and reopening gives 7, since "polymorphic" stays closed.
        clickNode(tree, "&nbsp;4 </b>");
        assertEquals(6, visibleGridRows(panel));
        clickNode(tree, "&nbsp;4 </b>");
        assertEquals(7, visibleGridRows(panel));

        // Taken out and put back, the tree is rebuilt expanded over all rows, and clickable again.
        edt(() -> {
            Container parent = tree.getParent();
            parent.remove(tree);
            parent.add(tree);
            parent.validate();
            return null;
        });
        // After the rebuild all nine rows show again.
        assertEquals(9, visibleGridRows(panel));
        clickNode(tree, "polymorphic");
        assertEquals(7, visibleGridRows(panel));
    }

    /**
     * Paints the tree, which places the node icons, and clicks the rightmost, then topmost, point
     * whose tooltip holds the text; for "polymorphic", the same two-leaf node whether it is
     * expanded or collapsed.
     */
    static void clickNode(TreeWidget tree, String text) throws Exception {
        edt(() -> {
            tree.paint(new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            // Scans columns from the right and, within each, rows from the top, asking the tooltip
            // for each point; the first hit is dispatched, and if there is none nothing is clicked
            // and the next assertion fails.
            for (int x = tree.getWidth() - 1; x >= 0; x--)
                for (int y = 0; y < tree.getHeight(); y++) {
                    MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
                    String tip = tree.getToolTipText(e);
                    if (tip != null && tip.contains(text)) {
                        tree.dispatchEvent(e);
                        return null;
                    }
                }
            return null;
        });
    }

    static int visibleGridRows(MainPanel panel) throws Exception {
        // Collapsed rows are hidden, not removed, so only visible ones are counted.
        return edt(() -> (int) all(panel, SamplePanel.class).stream().filter(Component::isVisible).count());
    }

    @Test
    void gridCellClickMovesTextBoxToThatReadAndColumn() throws Exception {
        MainPanel panel = load(SAMPLE, null, null);
        typeRange(positionField(panel), "150-250");
        List<String> names = lines(panel, RowHeaderArea.class);
        int row = names.indexOf("read_02");
        int[] box = edt(() -> {
            // Grid rows are in the text's row order; cell 4 of read_02 is its "a" at query 176, in
            // text column 28 past the "|" and the query's gap.
            SamplePanel cell = all(panel, SamplePanel.class).get(row);
            // The click lands 5 pixels into cell 4, taking each cell as 14 pixels wide.
            cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0, 0, 4 * 14 + 5, 5, 1, false, MouseEvent.BUTTON1));
            DataTextArea area = all(panel, DataTextArea.class).get(0);
            BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
            area.paint(image.getGraphics());
            FontMetrics fm = area.getFontMetrics(area.getFont());
            // The first red pixel, row by row, is the box's top-left corner, turned into character
            // row and column.
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    if ((image.getRGB(x, y) & 0xffffff) == 0xff0000) return new int[] {y / fm.getHeight(), x / fm.charWidth('A')};
            return null;
        });
        assertNotNull(box, "no box drawn");
        assertEquals(row, box[0]);
        assertEquals(28, box[1]);
        // The box sits on read_02's 'a'.
        assertEquals('a', lines(panel, DataTextArea.class).get(row).charAt(28));
    }
}
