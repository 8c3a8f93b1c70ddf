/*
 * Checks single-generation rules of CellAutomaton on small grids without any window. Each test
 * calls initialize for fresh arrays, plants cells in grid, runs one of stepGeneration, sprinkle or
 * copyEdgeCells, and reads the outcome from nextGrid. seed and density are static and shared by
 * every test, so they are reset before each one to keep an earlier test's settings from leaking
 * in.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class CellAutomatonTest
{
    /**
     * Puts 5 in the bits from 20 up, above the cell type in the low bits; after one step the tests
     * expect 4 there.
     */
    static final int TAG = 5 << 20;
    
    @Before
    public void clearSettings()
    {
        CellAutomaton.seed = 0;
        CellAutomaton.density = 0;
    }
    
    @Test
    public void evenColumnsMoveType4DownAndOddColumnsMoveType1Up()
    {
        CellAutomaton.initialize(6, 6);
        CellAutomaton.grid[2][1] = 4 | TAG;
        CellAutomaton.grid[3][4] = 1 | TAG;
        // Results are read from nextGrid only, since the test never swaps the grids the way
        // Crystal's timer does.
        CellAutomaton.stepGeneration();
        // A moving cell's tag counts down by one each step.
        assertEquals(4 | 4 << 20, CellAutomaton.nextGrid[2][2]);
        assertEquals(0, CellAutomaton.nextGrid[2][1]);
        assertEquals(1 | 4 << 20, CellAutomaton.nextGrid[3][3]);
        assertEquals(0, CellAutomaton.nextGrid[3][4]);
    }
    
    @Test
    public void edgeCellsMoveAndLeaveTheGrid()
    {
        CellAutomaton.initialize(6, 6);
        CellAutomaton.grid[0][0] = 4 | TAG;
        // An even column on the bottom row, so moving down takes it off the grid and the whole of
        // row 5 is expected empty.
        CellAutomaton.grid[4][5] = 4 | TAG;
        CellAutomaton.stepGeneration();
        assertEquals(4 | 4 << 20, CellAutomaton.nextGrid[0][1]);
        assertEquals(0, CellAutomaton.nextGrid[0][0]);
        for(int x = 0; x < 6; x++)
            assertEquals(0, CellAutomaton.nextGrid[x][5]);
    }
    
    @Test
    public void wallsStayBesideCellsAndBlockThem()
    {
        CellAutomaton.initialize(6, 6);
        CellAutomaton.grid[2][2] = 4 | TAG;
        // A wall directly under the moving cell is expected to stay and to keep the cell from
        // entering row 4.
        CellAutomaton.grid[2][3] = -1;
        CellAutomaton.grid[5][0] = -1;
        CellAutomaton.stepGeneration();
        assertEquals(-1, CellAutomaton.nextGrid[2][3]);
        assertEquals(0, CellAutomaton.nextGrid[2][4]);
        // A wall whose neighbours are all empty is cleared.
        assertEquals(0, CellAutomaton.nextGrid[5][0]);
    }
    
    @Test
    public void sprinkleEmptiesCellsByDensityEveryFourthGenerationAndSkipsWalls()
    {
        CellAutomaton.initialize(64, 64);
        CellAutomaton.density = 64;
        CellAutomaton.seed = 1;
        // Seed 1 is not a multiple of four, so nothing may change.
        assertEquals(0, sprinkled(1));
        CellAutomaton.seed = 4;
        // 64 picks over 64 x 64 cells, some of them the same cell.
        int emptied = sprinkled(1);
        // The lower bound of 32 leaves room for repeated picks; the upper bound 64 holds because
        // each pick empties at most one cell.
        assertTrue(emptied > 32 && emptied <= 64);
        // A grid filled with walls (-1) must come through untouched.
        assertEquals(0, sprinkled(-1));
        CellAutomaton.density = -1;
        assertEquals(0, sprinkled(1));
    }
    
    /**
     * Fills every cell of nextGrid with value, runs sprinkle and counts the cells that differ; 64
     * distinct picks on a 64 x 64 grid give 64.
     */
    static int sprinkled(int value)
    {
        for(int x = 0; x < CellAutomaton.gridWidth; x++)
            java.util.Arrays.fill(CellAutomaton.nextGrid[x], value);
        CellAutomaton.sprinkle();
        int changed = 0;
        for(int x = 0; x < CellAutomaton.gridWidth; x++)
        {
            for(int y = 0; y < CellAutomaton.gridHeight; y++)
                if(CellAutomaton.nextGrid[x][y] != value)
                    changed++;
        }
        return changed;
    }
    
    @Test
    public void copyEdgeCellsCopiesEveryCell()
    {
        // Covers widths and heights of 1 and 2, where the edge rows and columns overlap.
        int sizes[][] = {{3, 2}, {2, 3}, {1, 3}, {3, 1}};
        for(int size[] : sizes)
        {
            CellAutomaton.initialize(size[0], size[1]);
            for(int x = 0; x < size[0]; x++)
            {
                for(int y = 0; y < size[1]; y++)
                    CellAutomaton.grid[x][y] = 1 + x * 10 + y;
            }
            CellAutomaton.copyEdgeCells();
            assertArrayEquals(CellAutomaton.grid, CellAutomaton.nextGrid);
        }
    }
}
