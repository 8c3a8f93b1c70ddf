/*
 * Runs a cellular automaton over a grid of packed ints held entirely in static fields, and paints
 * it through AWT Graphics. initialize sizes the grid and builds the 512-color palette. Each
 * stepGeneration call reads grid and writes the next state into nextGrid: first the border cells
 * through the bounds-checked updateCell, then the interior with direct indexing, and finally
 * sprinkle blanks random cells. paintGrid draws grid, either in full or only where grid and
 * nextGrid differ. Methods pass data through shared fields, so the caller sets cursorX, cursorY,
 * the four neighbor fields and cellValue before computeCell reads them.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

public class CellAutomaton
{
    public static int mode;
    public static int randomBits;
    /**
     * Values of the four adjacent cells of the cell at cursorX, cursorY, where up is y - 1 and
     * down is y + 1. stepGeneration or updateCell fills them in, and computeCell reads them.
     */
    public static int neighborLeft;
    public static int neighborRight;
    public static int neighborUp;
    public static int neighborDown;
    /**
     * Result that computeCell stores into nextGrid for the current cell.
     */
    public static int newValue;
    /**
     * Scratch shared by several methods: the current cell's type in computeCell, the
     * remaining-pick counter in sprinkle, the raw cell value in the draw methods and the result of
     * randomCellType.
     */
    public static int cellType;
    /**
     * Scratch value: the odd-column shade bit in the draw methods, and briefly the nextGrid value
     * in the changed-cell draws.
     */
    public static int shadeOffset;
    public static int randomTag;
    /**
     * Palette index last passed to setColor; paintGrid resets it to -1 so that the first drawn
     * cell always sets a color.
     */
    public static int lastColorIndex;
    public static int colorIndex;
    /**
     * Shared cell position. The loops in stepGeneration, clearCells, sprinkle and paintGrid set it
     * and the per-cell methods read it, so running one of these inside another's loop would move
     * it.
     */
    public static int cursorX;
    public static int cursorY;
    public static int phase;
    public static int rowOffsets[];
    /**
     * Mixed into the tag reseeding in computeCell and gates sprinkle through its low two bits.
     * Masked with Crystal.skipMask, it also decides in GridCanvas whether a frame is drawn.
     */
    public static int seed;
    /**
     * Share of cells, in units of 1/4096, that sprinkle blanks; -1 turns sprinkle off.
     */
    public static int density;
    /**
     * Lowest color tag that computeCell assigns; tags fall in colorBase to colorBase + 15.
     */
    public static int colorBase;
    /**
     * When true, the next paintGrid clears the area and redraws every cell instead of only the
     * changed ones.
     */
    public static boolean dirty;
    public static Color palette[];
    public static Graphics graphics;
    /**
     * Pixel pitch of one cell; setCellSize computes the derived sizes from it.
     */
    public static int cellSize;
    /**
     * Side of the filled square for each cell: one pixel less than cellSize to leave a gap, except
     * for cells under 3 pixels.
     */
    public static int drawSize;
    public static int baseExtent;
    public static int halfSize;
    public static int extent;
    public static int gridWidth;
    public static int gridHeight;
    /**
     * Current state, indexed [x][y]; nextGrid receives the following state during a step.
     */
    public static int grid[][];
    public static int nextGrid[][];
    public static int spareGrid[][];
    public static int maxX;
    public static int maxY;
    /**
     * Pixel width that setGridSize divides by the column count to choose the cell size.
     */
    public static int pixelSpan = 512;
    public static int extentMinus1;
    public static int halfSizeMinus1;
    public static int quarterSize;
    public static int quarterSizeMinus1;
    public static int halfExtent;
    public static int halfExtentMinus1;
    /**
     * Selects the layout; 0, 2 and 4 give the staggered geometry.
     */
    public static int renderMode = 1;
    /**
     * 0 colors cells by type only and 1 colors types 2 and 3 by their tag; other values draw
     * nothing.
     */
    public static int drawStyle;
    
    static
    {
        // seedRng is reseeded per column during a step, while this class does not reseed rng, so
        // sprinkle and randomCellType draw from a separate sequence.
        seedRng = new Random();
        CellAutomaton.dirty = true;
        CellAutomaton.colorBase = 16;
        CellAutomaton.density = 0;
        CellAutomaton.mode = 0;
        CellAutomaton.phase = 1;
        cellSize = 4;
        rng = new Random();
        drawStyle = 0;
    }
    
    public CellAutomaton()
    {
    }
    
    public static void initialize(int width, int height)
    {
        // Sets mode to -1 before the grid is sized; the palette is rebuilt with 512 entries,
        // one for each 9-bit color.
        CellAutomaton.mode = -1;
        setGridSize(width, height);
        CellAutomaton.palette = new Color[512];
        // Index 0, the color of type 0 cells, is dark gray rather than the black the formula would
        // give.
        CellAutomaton.palette[0] = new Color(64, 64, 64);
        // Bits 0-2 of the index scale to red, bits 3-5 to green and bits 6-8 to blue, each 0 to
        // 224 in steps of 32; for example, index 9 gives red 32, green 32 and blue 0.
        for(int k = 1; k < 512; k++)
            CellAutomaton.palette[k] = new Color((k & 7) * 32, (k & 0x38) * 4, (k & 0x1c0) / 2);
        
        // Entries 7 to 12 repeat the values 64, 80 and 96; entry 0 and entries 13 to 15 stay 0.
        rowOffsets = new int[16];
        rowOffsets[1] = 16;
        rowOffsets[2] = 32;
        rowOffsets[3] = 48;
        rowOffsets[4] = 64;
        rowOffsets[5] = 80;
        rowOffsets[6] = 96;
        rowOffsets[7] = 64;
        rowOffsets[8] = 80;
        rowOffsets[9] = 96;
        rowOffsets[10] = 64;
        rowOffsets[11] = 80;
        rowOffsets[12] = 96;
    }
    
    /**
     * Derives the cell size from pixelSpan before allocating, so a width of 0 throws
     * ArithmeticException there. With the default 512, a width of 128 gives 4-pixel cells, and
     * widths above 512 give 0, which setCellSize raises to 1. Both grids are replaced, so any
     * existing pattern is lost.
     */
    public static void setGridSize(int width, int height)
    {
        gridWidth = width;
        gridHeight = height;
        maxX = width - 1;
        maxY = height - 1;
        setCellSize(CellAutomaton.pixelSpan / width);
        CellAutomaton.grid = new int[width][height];
        CellAutomaton.nextGrid = new int[width][height];
        for(int k = 0; k < CellAutomaton.gridWidth; k++)
        {
            for(int l = 0; l < CellAutomaton.gridHeight; l++)
            {
                CellAutomaton.grid[k][l] = 0;
                CellAutomaton.nextGrid[k][l] = 0;
            }
            
        }
        
        // clearCells also sets dirty, which forces a full repaint of the new grid.
        clearCells();
    }
    
    /**
     * Derives every drawing size from one pitch; for size 8 it gives halfSize 4, quarterSize 2,
     * extent 6 and drawSize 7. The clamps run after the derivations, so a size of 0 still computes
     * halfSize 0 before it is raised to 1, and it ends with cellSize 1 and drawSize 1.
     */
    public static void setCellSize(int size)
    {
        CellAutomaton.cellSize = size;
        halfSize = CellAutomaton.cellSize >> 1;
        quarterSize = CellAutomaton.cellSize >> 2;
        extent = halfSize + quarterSize;
        drawSize = CellAutomaton.cellSize - 1;
        halfSizeMinus1 = halfSize - 1;
        quarterSizeMinus1 = quarterSize - 1;
        extentMinus1 = extent - 1;
        // Staggered layouts base the extent on three quarters of the pitch, so size 8 gives
        // baseExtent 6 and halfExtent 3; otherwise size 8 gives baseExtent 8 and halfExtent 4.
        if(isStaggered())
        {
            CellAutomaton.baseExtent = extent;
            CellAutomaton.extentMinus1 = extent - 1;
            CellAutomaton.halfExtent = extent >>> 1;
            CellAutomaton.halfExtentMinus1 = (extent >>> 1) - 1;
        } else
        {
            CellAutomaton.baseExtent = CellAutomaton.cellSize;
            CellAutomaton.halfExtent = halfSize;
            CellAutomaton.halfExtentMinus1 = halfSizeMinus1;
        }
        if(CellAutomaton.cellSize < 1)
            CellAutomaton.cellSize = 1;
        if(CellAutomaton.cellSize < 3)
            CellAutomaton.drawSize = CellAutomaton.cellSize;
        // Small halves are bumped by one, so size 4 gives halfSize 2 and halfSizeMinus1 2 rather
        // than 1.
        if(halfSize < 3)
            CellAutomaton.halfSizeMinus1++;
        if(halfExtent < 3)
            CellAutomaton.halfExtentMinus1++;
        // Keeps halfSize at least 1 because GridCanvas divides mouse coordinates by it.
        if(halfSize < 1)
            CellAutomaton.halfSize = 1;
    }
    
    /**
     * Clears the low 8 bits of every cell, which include the type bits, but keeps the color tag in
     * the upper bits; a -1 cell becomes 0xffffff00.
     */
    public static void clearCells()
    {
        for(cursorX = gridWidth; cursorX-- > 0;)
        {
            for(cursorY = gridHeight; cursorY-- > 0;)
                CellAutomaton.grid[cursorX][cursorY] &= 0xffffff00;
            
        }
        
        dirty = true;
    }
    
    /**
     * Reads only grid and writes only nextGrid, so the order in which cells are visited does not
     * change the result; this method does not swap the two arrays.
     */
    public static final void stepGeneration()
    {
        // Any grid with both sides above 1 is computed; a single row or column is copied
        // unchanged.
        if(gridWidth != 1 && gridHeight != 1)
        {
            // Border cells go through updateCell, whose getCell treats positions outside the grid
            // as 0. The top and bottom rows skip x = 0 and x = maxX because the column passes
            // already did the corners.
            cursorX = 0;
            for(cursorY = gridHeight; cursorY-- > 0;)
                updateCell();
            
            cursorX = maxX;
            for(cursorY = gridHeight; cursorY-- > 0;)
                updateCell();
            
            cursorY = 0;
            for(cursorX = maxX; cursorX-- > 1;)
                updateCell();
            
            cursorY = maxY;
            for(cursorX = maxX; cursorX-- > 1;)
                updateCell();
            
            // Interior cells have all four neighbors in range, so they are read directly without
            // bounds checks.
            for(cursorY = maxY; cursorY-- > 1;)
            {
                for(cursorX = maxX; cursorX-- > 1;)
                {
                    neighborLeft = CellAutomaton.grid[cursorX - 1][cursorY];
                    neighborRight = CellAutomaton.grid[cursorX + 1][cursorY];
                    neighborUp = CellAutomaton.grid[cursorX][cursorY - 1];
                    neighborDown = CellAutomaton.grid[cursorX][cursorY + 1];
                    // A cell whose four neighbors are all 0 becomes 0 whatever its own value,
                    // including -1; the write is skipped when nextGrid already holds 0.
                    if((neighborLeft | neighborRight | neighborDown | neighborUp) == 0)
                    {
                        if(CellAutomaton.nextGrid[cursorX][cursorY] != 0)
                            CellAutomaton.nextGrid[cursorX][cursorY] = 0;
                        continue;
                    }
                    cellValue = CellAutomaton.grid[cursorX][cursorY];
                    computeCell();
                }
                
            }
            
        } else
        {
            copyEdgeCells();
        }
        // sprinkle runs after every cell of nextGrid is written, so its blanks are not overwritten
        // in this step.
        sprinkle();
    }
    
    /**
     * Same rule as the interior loop of stepGeneration, but with bounds-checked reads for cells on
     * the border.
     */
    public static final void updateCell()
    {
        neighborLeft = getCell(cursorX - 1, cursorY);
        neighborRight = getCell(cursorX + 1, cursorY);
        neighborUp = getCell(cursorX, cursorY - 1);
        neighborDown = getCell(cursorX, cursorY + 1);
        if((neighborLeft | neighborRight | neighborDown | neighborUp) == 0)
        {
            if(CellAutomaton.nextGrid[cursorX][cursorY] != 0)
                CellAutomaton.nextGrid[cursorX][cursorY] = 0;
        } else
        {
            cellValue = CellAutomaton.grid[cursorX][cursorY];
            computeCell();
        }
    }
    
    /**
     * Value of the cell at cursorX, cursorY in grid, set by the caller just before computeCell.
     */
    public static int cellValue;
    
    // The low 3 bits of a cell hold its type, the bits from 20 up a color tag.
    public static final void computeCell()
    {
        // A -1 cell stays -1 as long as some neighbor is nonzero. Even columns take their value
        // from the cell above and odd columns from the cell below; only type 4, or type 1
        // respectively, moves into an empty cell.
        if(cellValue == -1)
        {
            newValue = -1;
            CellAutomaton.nextGrid[cursorX][cursorY] = newValue;
            return;
        }
        // An even column with a 0 cell above, or an odd column with a 0 cell below, keeps this 0
        // unless the sideways rule further down applies.
        newValue = 0;
        cellType = cellValue & 7;
        if((cursorX & 1) == 0)
        {
            if(neighborUp != 0)
            {
                // Subtracting 1048576, which is 1 << 20, lowers the color tag by one; for example,
                // a type 4 neighbor 0x01100004 gives 0x01000004. Other types keep the neighbor's
                // low byte but take this cell's own tag, also lowered by one.
                if((neighborUp & 7) == 4)
                    newValue = neighborUp - 1048576;
                else
                    newValue = neighborUp & 0xff | ((cellValue & 0xffffff00) - 1048576);
                // A neighbor with no tag gets a fresh one from seedRng, reseeded with cursorX +
                // seed, so every cell in one column receives the same tag for a given seed; with
                // colorBase 16 the tag is 16 to 31.
                if((neighborUp & 0xfff00000) == 0)
                {
                    seedRng.setSeed(cursorX + seed);
                    randomTag = (seedRng.nextInt() & 0xf) + colorBase;
                    newValue = neighborUp | randomTag << 20;
                }
                // Each of these checks can force 0: an empty cell accepts only a type 4 neighbor,
                // a cell of a type other than 0 and 4 is cleared when the cell below is empty, and
                // a -1 neighbor never spreads.
                if(cellValue == 0 && (neighborUp & 7) != 4)
                    newValue = 0;
                if((cellType & 7) != 4 && cellType != 0 && neighborDown == 0)
                    newValue = 0;
                if(neighborUp == -1)
                    newValue = 0;
            }
        } else
        if(neighborDown != 0)
        {
            // Mirror of the even-column rule, using the cell below and type 1.
            if((neighborDown & 7) == 1)
                newValue = neighborDown - 1048576;
            else
                newValue = neighborDown & 0xff | ((cellValue & 0xffffff00) - 1048576);
            if((neighborDown & 0xfff00000) == 0)
            {
                // Unlike the even branch, seedRng is not reseeded here, so the tag comes from its
                // ongoing sequence.
                randomTag = (seedRng.nextInt() & 0xf) + colorBase;
                newValue = neighborDown | randomTag << 20;
            }
            if(cellValue == 0 && (neighborDown & 7) != 1)
                newValue = 0;
            if((cellType & 7) != 1 && cellType != 0 && neighborUp == 0)
                newValue = 0;
            if(neighborDown == -1)
                newValue = 0;
        } else
        {
            newValue = 0;
        }
        // Sideways rule: a cell of type 0 with empty cells above and below copies an untagged
        // horizontal neighbor and tags it. When both sides qualify, the left neighbor wins because
        // it is checked last.
        if(cellType == 0 && neighborDown == 0 && neighborUp == 0)
        {
            if(neighborRight != 0 && (neighborRight & 0xfff00000) == 0)
            {
                randomTag = (seedRng.nextInt() & 0xf) + colorBase;
                newValue = neighborRight | randomTag << 20;
            }
            if(neighborLeft != 0 && (neighborLeft & 0xfff00000) == 0)
            {
                seedRng.setSeed(cursorX + seed);
                randomTag = (seedRng.nextInt() & 0xf) + colorBase;
                newValue = neighborLeft | randomTag << 20;
            }
        }
        CellAutomaton.nextGrid[cursorX][cursorY] = newValue;
    }

    /**
     * Copies grid into nextGrid unchanged; each branch handles one shape: a single cell, a single
     * row, a single column or the general case.
     */
    public static final void copyEdgeCells()
    {
        if(gridWidth != 1 || gridHeight != 1)
        {
            if(gridHeight == 1)
            {
                for(cursorX = 0; cursorX < gridWidth; cursorX++)
                    CellAutomaton.nextGrid[cursorX][0] = CellAutomaton.grid[cursorX][0];
                
            } else
            if(gridWidth == 1)
            {
                for(cursorY = 0; cursorY < gridHeight; cursorY++)
                    CellAutomaton.nextGrid[0][cursorY] = CellAutomaton.grid[0][cursorY];
                
            } else
            {
                for(cursorX = 0; cursorX < gridWidth; cursorX++)
                {
                    for(cursorY = 0; cursorY < gridHeight; cursorY++)
                        CellAutomaton.nextGrid[cursorX][cursorY] = CellAutomaton.grid[cursorX][cursorY];
                    
                }
                
            }
        } else
        {
            CellAutomaton.nextGrid[0][0] = CellAutomaton.grid[0][0];
        }
    }
    
    /**
     * Returns 0 for any position outside the grid, so border cells see empty space beyond the
     * edge.
     */
    public static final int getCell(int x, int y)
    {
        if(x < 0)
            return 0;
        if(x > CellAutomaton.maxX)
            return 0;
        if(y < 0)
            return 0;
        if(y > CellAutomaton.maxY)
            return 0;
        return CellAutomaton.grid[x][y];
    }
    
    public static Random rng;
    
    /**
     * Runs only when the low two bits of seed are 0 and density is not -1. It then blanks density
     * * width * height / 4096 randomly chosen cells of nextGrid; density 64 on a 128 by 128 grid
     * makes 256 picks. Picks can repeat, and cells holding -1 are left alone.
     */
    public static final void sprinkle()
    {
        if((seed & 3) == 0 && CellAutomaton.density != -1)
        {
            randomBits = rng.nextInt();
            cellType = CellAutomaton.density * gridWidth * gridHeight >>> 12;
            for(; cellType-- > 0; randomBits = rng.nextInt())
            {
                // Unsigned shifts keep both coordinates non-negative before the modulo; x uses
                // bits from 2 up and y uses bits from 12 up of the same random int.
                cursorX = (randomBits >>> 2) % gridWidth;
                cursorY = (randomBits >>> 12) % gridHeight;
                if(CellAutomaton.nextGrid[cursorX][cursorY] != -1)
                    CellAutomaton.nextGrid[cursorX][cursorY] = 0;
            }

        }
    }
    
    /**
     * Colors a cell by its type: types 1 to 4 map to fixed palette entries, and types 0 and 5 to 7
     * use the type itself as the index. For types 1 to 4, odd columns OR in 2, which raises the
     * red component by 64.
     */
    private static void drawCell()
    {
        cellType = CellAutomaton.grid[cursorX][cursorY];
        colorIndex = cellType & 7;
        shadeOffset = (cursorX & 1) != 0 ? 2 : 0;
        switch(colorIndex)
        {
        default:
            break;

        case 1:
            colorIndex = shadeOffset | 0x1fc;
            break;

        case 2:
            colorIndex = shadeOffset | 0x150;
            break;

        case 3:
            colorIndex = shadeOffset | 0x1a8;
            break;

        case 4:
            colorIndex = shadeOffset | 0x1f8;
            break;
        }
        applyColor();
        // The square starts at the cell's pitch position and spans drawSize, which leaves a
        // one-pixel gap when cells are 3 pixels or more.
        graphics.fillRect(cursorX * CellAutomaton.cellSize, cursorY * CellAutomaton.cellSize, CellAutomaton.drawSize, CellAutomaton.drawSize);
    }
    
    /**
     * Draws the grid value only where it differs from nextGrid, using the same colors as drawCell.
     */
    private static void drawChangedCell()
    {
        cellType = CellAutomaton.grid[cursorX][cursorY];
        shadeOffset = CellAutomaton.nextGrid[cursorX][cursorY];
        if(cellType != shadeOffset)
        {
            colorIndex = cellType & 7;
            shadeOffset = (cursorX & 1) != 0 ? 2 : 0;
            switch(colorIndex)
            {
            default:
                break;

            case 1:
                colorIndex = shadeOffset | 0x1fc;
                break;

            case 2:
                colorIndex = shadeOffset | 0x150;
                break;

            case 3:
                colorIndex = shadeOffset | 0x1a8;
                break;

            case 4:
                colorIndex = shadeOffset | 0x1f8;
                break;
            }
            applyColor();
            graphics.fillRect(cursorX * CellAutomaton.cellSize, cursorY * CellAutomaton.cellSize, CellAutomaton.drawSize, CellAutomaton.drawSize);
        }
    }
    
    /**
     * Like drawCell, except that types 2 and 3 take their palette index from the color tag, bits
     * 20 to 28, so cells with different tags get different colors.
     */
    private static void drawCellAlt()
    {
        cellType = CellAutomaton.grid[cursorX][cursorY];
        colorIndex = cellType & 7;
        shadeOffset = (cursorX & 1) != 0 ? 2 : 0;
        switch(colorIndex)
        {
        default:
            break;

        case 1:
            colorIndex = shadeOffset | 0x1fc;
            break;

        case 2:
        case 3:
            // The 0x1ff mask keeps the index within the 512-entry palette even for negative cell
            // values.
            colorIndex = shadeOffset | cellType >> 20 & 0x1ff;
            break;

        case 4:
            colorIndex = shadeOffset | 0x1f8;
            break;
        }
        applyColor();
        graphics.fillRect(cursorX * CellAutomaton.cellSize, cursorY * CellAutomaton.cellSize, CellAutomaton.drawSize, CellAutomaton.drawSize);
    }
    
    /**
     * Changed-cell counterpart of drawCellAlt.
     */
    private static void drawChangedCellAlt()
    {
        cellType = CellAutomaton.grid[cursorX][cursorY];
        shadeOffset = CellAutomaton.nextGrid[cursorX][cursorY];
        if(cellType != shadeOffset)
        {
            colorIndex = cellType & 7;
            shadeOffset = (cursorX & 1) != 0 ? 2 : 0;
            switch(colorIndex)
            {
            default:
                break;

            case 1:
                colorIndex = shadeOffset | 0x1fc;
                break;

            case 2:
            case 3:
                colorIndex = shadeOffset | cellType >> 20 & 0x1ff;
                break;

            case 4:
                colorIndex = shadeOffset | 0x1f8;
                break;
            }
            applyColor();
            graphics.fillRect(cursorX * CellAutomaton.cellSize, cursorY * CellAutomaton.cellSize, CellAutomaton.drawSize, CellAutomaton.drawSize);
        }
    }
    
    /**
     * Skips setColor when the index matches the last one used, which saves calls on runs of
     * equally colored cells.
     */
    private static void applyColor()
    {
        if(colorIndex != lastColorIndex)
        {
            graphics.setColor(CellAutomaton.palette[colorIndex]);
            lastColorIndex = colorIndex;
        }
    }
    
    /**
     * Keeps g for the draw helpers. A full redraw happens when dirty is set or Crystal.skipMask
     * exceeds 16; otherwise only cells whose grid and nextGrid values differ are painted over the
     * previous picture.
     */
    public static final void paintGrid(Graphics g)
    {
        graphics = g;
        lastColorIndex = -1;
        if(dirty || Crystal.skipMask > 16)
        {
            graphics.setColor(Color.black);
            // Clears a fixed 9999-pixel square, which covers any drawing area up to that size.
            graphics.fillRect(0, 0, 9999, 9999);
            switch(drawStyle)
            {
            default:
                break;

            case 0:
                for(cursorX = gridWidth; cursorX-- > 0;)
                {
                    for(cursorY = gridHeight; cursorY-- > 0;)
                        drawCell();
                    
                }
                break;

            case 1:
                for(cursorX = gridWidth; cursorX-- > 0;)
                {
                    for(cursorY = gridHeight; cursorY-- > 0;)
                        drawCellAlt();
                    
                }
                break;
            }
            // Cleared only after a full redraw, so the next call paints incrementally.
            dirty = false;
        } else
        {
            switch(drawStyle)
            {
            default:
                break;

            case 0:
                for(cursorX = gridWidth; cursorX-- > 0;)
                {
                    for(cursorY = gridHeight; cursorY-- > 0;)
                        drawChangedCell();
                    
                }
                break;

            case 1:
                for(cursorX = gridWidth; cursorX-- > 0;)
                {
                    for(cursorY = gridHeight; cursorY-- > 0;)
                        drawChangedCellAlt();
                    
                }
                break;
            }
        }
    }
    
    public static final boolean isStaggered()
    {
        // Render modes 0, 2 and 4 count as staggered; every other mode does not.
        return renderMode == 2 || renderMode == 0 || renderMode == 4;
    }
    
    /**
     * Rejection sampling: draws 3 random bits and retries on 5, 6 or 7, so the result is uniform
     * over 0 to 4; the result is also left in cellType.
     */
    public static int randomCellType()
    {
        do
            cellType = rng.nextInt() & 7;
        while((cellType & 0xf) >= 5);
        return cellType;
    }
    
    public static Random seedRng;
}
