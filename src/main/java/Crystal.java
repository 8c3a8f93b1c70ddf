import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.Timer;

public class Crystal extends Frame
    implements ActionListener
{
    public static int skipMask;
    public static int drawAlways;
    public static int mouseDown;
    public GridCanvas canvas;
    public Timer timer;
    
    public static void main(String args[])
    {
        // Optional arguments, in order: width height drawStyle density skipMask drawAlways.
        int settings[] = {128, 128, 0, 0, 0, 0};
        // Extra arguments are ignored, and a non-numeric one stops the program with a
        // NumberFormatException before any window opens.
        for(int i = 0; i < args.length && i < settings.length; i++)
            settings[i] = Integer.parseInt(args[i]);
        // This must run first: it sets gridWidth and gridHeight, which bound the fill loop below.
        CellAutomaton.initialize(settings[0], settings[1]);
        CellAutomaton.drawStyle = settings[2];
        CellAutomaton.density = settings[3];
        skipMask = settings[4];
        drawAlways = settings[5];
        // An all-empty grid never changes, so every cell starts with a random type.
        for(int x = 0; x < CellAutomaton.gridWidth; x++)
        {
            for(int y = 0; y < CellAutomaton.gridHeight; y++)
                CellAutomaton.grid[x][y] = CellAutomaton.randomCellType();
        }
        new Crystal();
    }
    
    public Crystal()
    {
        super("Crystal");
        // About 50 generations a second, run on the AWT event thread like the mouse and the
        // painting, so neither can come between a step and its grid swap.
        timer = new Timer(20, this);
        canvas = new GridCanvas(this);
        // 512 pixels give the default 128-cell grid the 4 pixels a cell of setGridSize's span,
        // with a few pixels of margin around it.
        canvas.setPreferredSize(new Dimension(520, 520));
        add(canvas);
        // The canvas clears the margin around the grid only when the cell size changes.
        setBackground(Color.black);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Stopping the timer first means no further step or paint runs once the window is
                // gone.
                timer.stop();
                dispose();
            }
        });
        pack();
        setVisible(true);
        timer.start();
    }
    
    public void actionPerformed(ActionEvent e)
    {
        CellAutomaton.stepGeneration();
        // Swapping grid and nextGrid through spareGrid reuses both arrays, and the old grid
        // becomes the target of the next step.
        CellAutomaton.spareGrid = CellAutomaton.grid;
        CellAutomaton.grid = CellAutomaton.nextGrid;
        CellAutomaton.nextGrid = CellAutomaton.spareGrid;
        // seed counts generations, and both the sprinkling and the skip mask go by its value.
        CellAutomaton.seed++;
        // The canvas makes its buffer on its first update.
        if(GridCanvas.bufferGraphics != null)
            CellAutomaton.paintGrid(GridCanvas.bufferGraphics);
        canvas.repaint();
    }
    
    public static void handleMouse(int action, int x, int y)
    {
        // A press or release (1) always sets a wall; a drag (2) or enter (3) only while the
        // button is down.
        if(action != 1 && mouseDown == 0)
            return;
        // x and y are in half cells; a point in the margin around the grid is ignored.
        if(x < 0 || y < 0 || x / 2 >= CellAutomaton.gridWidth || y / 2 >= CellAutomaton.gridHeight)
            return;
        // -1 marks a wall, and a step keeps a wall only while some neighbour is non-empty.
        CellAutomaton.grid[x / 2][y / 2] = -1;
        // The incremental paint draws only cells that changed in the step, so the wall needs a
        // full repaint.
        CellAutomaton.dirty = true;
    }
}
