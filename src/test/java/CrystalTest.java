/*
 * Runs the real window end to end. start launches Crystal.main with command-line strings, finds
 * the new frame, waits until the canvas has made its buffer, then stops the timer so each test
 * steps generations itself through actionPerformed. Grid and buffer reads happen inside onEdt, on
 * the event thread that also paints and handles the mouse, so they never overlap a step. close
 * sends a window-closing event after each test, which stops the timer and disposes the frame.
 * Pixel helpers sample the back buffer one pixel inside a cell's corner.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

public class CrystalTest
{
    Crystal frame;
    
    // Starts the program as its command line does and waits for the canvas to make its buffer.
    void start(String... args) throws Exception
    {
        GridCanvas.lastCellSize = -99;
        // Cleared so the wait below cannot pass on a buffer left by an earlier test.
        GridCanvas.bufferGraphics = null;
        Crystal.main(args);
        // getFrames also returns frames from earlier tests; only the one not yet disposed is
        // displayable.
        for(Frame f : Frame.getFrames())
            if(f instanceof Crystal && f.isDisplayable())
                frame = (Crystal)f;
        waitFor(() -> GridCanvas.bufferGraphics != null);
        // The test steps the generations itself from here on.
        onEdt(() -> frame.timer.stop());
    }
    
    @After
    public void close() throws Exception
    {
        // Dispatching the event runs Crystal's windowClosing handler, which stops the timer and
        // disposes the frame.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame.isDisplayable());
    }
    
    static void onEdt(Runnable r) throws Exception
    {
        EventQueue.invokeAndWait(r);
    }
    
    static void waitFor(BooleanSupplier condition) throws Exception
    {
        // Polls every 20 ms for up to 500 tries, about ten seconds, before failing.
        for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
    
    static int[][] copyGrid()
    {
        // clone copies only the outer array and shares its rows, so each row is cloned too;
        // otherwise later mouse writes into grid would change the snapshot.
        int grid[][] = CellAutomaton.grid.clone();
        for(int x = 0; x < grid.length; x++)
            grid[x] = grid[x].clone();
        return grid;
    }
    
    static int[] bufferPixels()
    {
        BufferedImage image = (BufferedImage)GridCanvas.backBuffer;
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
    
    static int bufferPixel(int x, int y)
    {
        // Buffer coordinates have no offset; the +1 keeps the sample inside the cell rather than
        // on its edge.
        return ((BufferedImage)GridCanvas.backBuffer).getRGB(x * CellAutomaton.cellSize + 1, y * CellAutomaton.cellSize + 1);
    }
    
    @Test
    public void generationsAdvanceAndArePainted() throws Exception
    {
        start("16", "16");
        int seed = CellAutomaton.seed;
        // One-element arrays let the lambdas hand results back, since captured locals must be
        // effectively final.
        int grids[][][] = new int[1][][];
        int pixels[][] = new int[1][];
        onEdt(() -> {
            grids[0] = copyGrid();
            pixels[0] = bufferPixels();
            frame.timer.start();
        });
        // seed rises by one per generation, so this waits for at least ten timer-driven steps.
        waitFor(() -> CellAutomaton.seed >= seed + 10);
        onEdt(() -> {
            frame.timer.stop();
            assertFalse(java.util.Arrays.deepEquals(grids[0], CellAutomaton.grid));
            assertFalse(java.util.Arrays.equals(pixels[0], bufferPixels()));
        });
    }
    
    void mouse(int id, int x, int y)
    {
        // Converts a cell position to canvas coordinates by adding the grid offset, with the same
        // +1 inset as bufferPixel.
        frame.canvas.dispatchEvent(new MouseEvent(frame.canvas, id, 0, 0,
            GridCanvas.offsetX + x * GridCanvas.cellSize + 1, GridCanvas.offsetY + y * GridCanvas.cellSize + 1, 1, false));
    }
    
    @Test
    public void draggingLeavesWallsAndTheMarginIsIgnored() throws Exception
    {
        start("16", "16");
        onEdt(() -> {
            frame.actionPerformed(null);
            mouse(MouseEvent.MOUSE_PRESSED, 2, 3);
            for(int x = 3; x <= 5; x++)
                mouse(MouseEvent.MOUSE_DRAGGED, x, 3);
            mouse(MouseEvent.MOUSE_RELEASED, 5, 3);
            for(int x = 2; x <= 5; x++)
                assertEquals(-1, CellAutomaton.grid[x][3]);
            int grid[][] = copyGrid();
            // Column -1 is left of the grid and 16 is one past the right edge of a 16-cell grid;
            // the enter comes after the release, when the button is up, so none of the three may
            // change the grid.
            mouse(MouseEvent.MOUSE_PRESSED, -1, 3);
            mouse(MouseEvent.MOUSE_RELEASED, 16, 3);
            mouse(MouseEvent.MOUSE_ENTERED, 8, 8);
            assertArrayEquals(grid, CellAutomaton.grid);
            // The next generation keeps the line of walls and paints it whole.
            frame.actionPerformed(null);
            for(int x = 2; x <= 5; x++)
                assertEquals(CellAutomaton.palette[7].getRGB(), bufferPixel(x, 3));
        });
    }
    
    @Test
    public void aSmallerWindowGetsSmallerCellsAndAFullPaint() throws Exception
    {
        start("16", "16");
        int cellSize = GridCanvas.cellSize;
        // Halving the frame drops the canvas well below its 520-pixel preferred height.
        onEdt(() -> frame.setSize(frame.getWidth() / 2, frame.getHeight() / 2));
        // A generation repaints the canvas, which then fits the grid to its new size.
        waitFor(() -> frame.canvas.getHeight() < 300);
        onEdt(() -> frame.actionPerformed(null));
        waitFor(() -> GridCanvas.cellSize < cellSize);
        onEdt(() -> {
            // The buffer is expected to be rebuilt at exactly 16 cells of the new size.
            assertEquals(16 * GridCanvas.cellSize, GridCanvas.bufferWidth);
            frame.actionPerformed(null);
            for(int x = 0; x < 16; x++)
            {
                for(int y = 0; y < 16; y++)
                    assertNotEquals(0xff000000, bufferPixel(x, y));
            }
        });
    }
    
    @Test
    public void skipMaskShowsOnlyEvenGenerationsUnlessDrawAlways() throws Exception
    {
        // Arguments are width, height, drawStyle, density and skipMask, leaving drawAlways at 0.
        start("16", "16", "0", "0", "1");
        onEdt(() -> {
            frame.actionPerformed(null);
            int x = GridCanvas.offsetX + GridCanvas.cellSize + 1;
            int y = GridCanvas.offsetY + GridCanvas.cellSize + 1;
            int shown = bufferPixel(1, 1);
            CellAutomaton.seed = 3;
            // With skipMask 1 an odd generation is not shown, so the canvas stays black there.
            assertEquals(0xff000000, shownAt(x, y));
            CellAutomaton.seed = 4;
            assertEquals(shown, shownAt(x, y));
            Crystal.drawAlways = 1;
            CellAutomaton.seed = 5;
            // drawAlways shows an odd generation after all.
            assertEquals(shown, shownAt(x, y));
        });
    }
    
    int shownAt(int x, int y)
    {
        // Renders update into a fresh image to see what the canvas would put on screen, separate
        // from the back buffer.
        BufferedImage image = new BufferedImage(frame.canvas.getWidth(), frame.canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        frame.canvas.update(image.getGraphics());
        return image.getRGB(x, y);
    }
    
    @Test
    public void drawStyle1ColoursTypes2And3ByTheirTag() throws Exception
    {
        // The third argument selects drawStyle 1.
        start("4", "4", "1");
        onEdt(() -> {
            CellAutomaton.grid[0][0] = 2 | 0x30 << 20;
            CellAutomaton.grid[1][0] = 3 | 0x30 << 20;
            CellAutomaton.dirty = true;
            CellAutomaton.paintGrid(GridCanvas.bufferGraphics);
            assertEquals(CellAutomaton.palette[0x30].getRGB(), bufferPixel(0, 0));
            // Odd columns take the palette entry 2 higher.
            assertEquals(CellAutomaton.palette[0x32].getRGB(), bufferPixel(1, 0));
            CellAutomaton.drawStyle = 0;
            CellAutomaton.dirty = true;
            CellAutomaton.paintGrid(GridCanvas.bufferGraphics);
            // Under style 0 the same two cells are expected to take other palette entries.
            assertEquals(CellAutomaton.palette[0x150].getRGB(), bufferPixel(0, 0));
            assertEquals(CellAutomaton.palette[0x1aa].getRGB(), bufferPixel(1, 0));
        });
    }
}
