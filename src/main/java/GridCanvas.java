/*
 * AWT canvas that shows the automaton's off-screen image and forwards mouse input. update
 * recomputes the cell pitch from the component size and grid dimensions; when the pitch changes,
 * it passes it to CellAutomaton.setCellSize and recreates the back buffer, then centers and draws
 * that image. Mouse handlers convert pixel positions to grid coordinates with the same offsets and
 * call Crystal.handleMouse with 1 for press and release, 2 for drag and 3 for enter.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class GridCanvas extends Canvas
    implements MouseListener, MouseMotionListener
{
    /**
     * Top-left corner of the drawn image inside the canvas; mouse positions are measured from it.
     */
    public static int offsetX = 4;
    public static int offsetY = 4;
    public static Image backBuffer;
    public static Graphics bufferGraphics;
    public static int bufferWidth;
    public static int bufferHeight;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int cellWidthPx;
    public static int cellHeightPx;
    /**
     * Starts at a value no real pitch takes, so the first update always builds the buffer.
     */
    public static int lastCellSize = -99;
    public static int cellSize;
    
    /**
     * Sized from the current pitch. Staggered layouts use three quarters of the height plus a
     * quarter cell and add half a cell of width, so 10 by 10 cells of 8 pixels give 84 by 62.
     * Component.createImage returns null until the canvas is displayable, so this must run after
     * the canvas is shown.
     */
    public final void createBackBuffer()
    {
        bufferWidth = CellAutomaton.gridWidth * CellAutomaton.cellSize;
        bufferHeight = CellAutomaton.gridHeight * CellAutomaton.cellSize;
        if(CellAutomaton.isStaggered())
        {
            bufferHeight = bufferHeight - (bufferHeight >>> 2) + (CellAutomaton.cellSize >>> 2);
            bufferWidth += CellAutomaton.cellSize >>> 1;
        }
        GridCanvas.backBuffer = createImage(bufferWidth, bufferHeight);
        GridCanvas.bufferGraphics = GridCanvas.backBuffer.getGraphics();
        CellAutomaton.dirty = true;
    }
    
    public final void update(Graphics g)
    {
        canvasSize = getSize();
        canvasWidth = canvasSize.width;
        canvasHeight = canvasSize.height;
        // Pitch is the per-cell share of the canvas, rounded down to an even number; for 520 by
        // 400 pixels and a 128 by 100 grid, both give 4.
        cellWidthPx = canvasWidth / CellAutomaton.gridWidth >>> 1 << 1;
        cellHeightPx = canvasHeight / CellAutomaton.gridHeight >>> 1 << 1;
        // Staggered pitch is rounded down to a multiple of 4, or 8 in mode 4. Its height share is
        // a third of the canvas per row times 4, or a sixth times 8.
        if(CellAutomaton.isStaggered())
        {
            if(CellAutomaton.renderMode == 4)
            {
                cellWidthPx = canvasWidth / CellAutomaton.gridWidth >>> 3 << 3;
                cellHeightPx = (canvasHeight / 6) / CellAutomaton.gridHeight << 3;
            } else
            {
                cellWidthPx = canvasWidth / CellAutomaton.gridWidth >>> 2 << 2;
                cellHeightPx = (canvasHeight / 3) / CellAutomaton.gridHeight << 2;
            }
        }
        cellSize = cellWidthPx > cellHeightPx ? cellHeightPx : cellWidthPx;
        // A new pitch clears the canvas and rebuilds the buffer, and dirty makes the next
        // paintGrid redraw everything.
        if(cellSize != lastCellSize)
        {
            g.setColor(Color.black);
            g.fillRect(0, 0, 9999, 9999);
            lastCellSize = cellSize;
            CellAutomaton.setCellSize(cellSize);
            createBackBuffer();
            CellAutomaton.dirty = true;
        }
        // Centers the image; with a 520-pixel canvas, pitch 4 and 128 columns, offsetX is 260 -
        // 257 = 3.
        offsetX = (canvasWidth >> 1) - ((CellAutomaton.cellSize * CellAutomaton.gridWidth + (CellAutomaton.cellSize >>> 1)) >>> 1);
        offsetY = (canvasHeight >> 1) - ((CellAutomaton.cellSize * CellAutomaton.gridHeight + (CellAutomaton.cellSize >>> 2)) >>> 1);
        if(CellAutomaton.isStaggered())
            offsetY += (CellAutomaton.cellSize * CellAutomaton.gridHeight) >>> 3;
        // Frames are drawn only when seed shares no bits with Crystal.skipMask, unless
        // Crystal.drawAlways is nonzero.
        if((CellAutomaton.seed & Crystal.skipMask) == 0 || Crystal.drawAlways != 0)
            g.drawImage(backBuffer, offsetX, offsetY, this);
    }
    
    public final void paint(Graphics g)
    {
        update(g);
    }
    
    /**
     * Converts to rows of half a pitch, stretching by 4/3 first in staggered layouts; with offsetY
     * 3, y 43 and halfSize 2 it gives 20, or 26 when staggered. halfSize is 0 until setCellSize
     * first runs.
     */
    public final int toGridY(int y)
    {
        if(CellAutomaton.isStaggered())
            return ((y - offsetY) * 4) / 3 / CellAutomaton.halfSize;
        else
            return (y - offsetY) / CellAutomaton.halfSize;
    }
    
    /**
     * mouseDown is updated before handleMouse so the handler sees the new button state.
     */
    public final void mouseReleased(MouseEvent mouseevent)
    {
        Crystal.mouseDown = 0;
        Crystal.handleMouse(1, (mouseevent.getX() - offsetX) / CellAutomaton.halfSize, toGridY(mouseevent.getY()));
    }
    
    public final void mousePressed(MouseEvent mouseevent)
    {
        Crystal.mouseDown = 1;
        Crystal.handleMouse(1, (mouseevent.getX() - offsetX) / CellAutomaton.halfSize, toGridY(mouseevent.getY()));
    }
    
    public final void mouseDragged(MouseEvent mouseevent)
    {
        Crystal.handleMouse(2, (mouseevent.getX() - offsetX) / CellAutomaton.halfSize, toGridY(mouseevent.getY()));
    }
    
    public final void mouseClicked(MouseEvent mouseevent)
    {
    }
    
    public final void mouseEntered(MouseEvent mouseevent)
    {
        Crystal.handleMouse(3, (mouseevent.getX() - offsetX) / CellAutomaton.halfSize, toGridY(mouseevent.getY()));
    }
    
    public final void mouseExited(MouseEvent mouseevent)
    {
    }
    
    public final void mouseMoved(MouseEvent mouseevent)
    {
    }
    
    public Dimension canvasSize;
    
    public GridCanvas(Crystal c)
    {
        addMouseMotionListener(this);
        addMouseListener(this);
    }
}
