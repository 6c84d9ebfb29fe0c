/*
 * Entry point for a standalone start: shows a modal dialog telling the user to run the program as
 * an applet from an HTML page. Closing the dialog or pressing Quit disposes it and ends the JVM
 * with status 1. The frame itself is never shown and only serves as the dialog's owner.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OnlyAsApplet extends Frame {

    public static void main(String[] args) {
        new OnlyAsApplet().run();
    }

    private void run() {
        createDialog();
    }

    public void createDialog() {

        // Das Dialogfenster mit Buttons
        final Dialog dia = new Dialog(this, "MAPresso", true);
        // Fixed dialog size; the message rows share this space.
        dia.setSize(new Dimension(400,217));

        // Untersuchen wo das MAPresso-Fenster steht und entsprechend positionieren
        Dimension screenDimension = dia.getToolkit().getScreenSize();
        // Centres the dialog over the owner frame, then clamps it into the screen. The frame is
        // never sized, so its bounds are zero and x comes out as -200, which is clamped to 0.
        int x = getX()+(getWidth() -dia.getWidth())/2;
        if (x<0) x=0;
        if (x+dia.getWidth()>screenDimension.width) x=screenDimension.width-dia.getWidth();
        int y = getY()+(getHeight() -dia.getHeight())/2;
        if (y<0) y=0;
        if (y+dia.getHeight()>screenDimension.height) y=screenDimension.height-dia.getHeight();

        dia.setLocation(x,y);

        // Wenn das Dialogfeld geschlossen wird, muss auch MAPresso beendet werden
        dia.addWindowListener(new WindowAdapter() {
            // Window close and Quit both end the process with status 1, so a standalone start
            // never continues past this dialog.
            public void windowClosing(WindowEvent e) {
                dia.dispose();
                System.exit(1);
            }
        });

        // Das Dialogfenster mit Inhalt bestücken
        dia.setLayout(new BorderLayout());

        // A Label shows one line only: one Label per line of the message.
        Panel messageInPanel = new Panel(new GridLayout(0, 1));
        // GridLayout(0, 1) gives one column with a row per Label; the "\n\n" pairs split into
        // empty strings, which become blank spacer rows.
        for (String line : (
                "MAPresso is not an application, it's an applet!\n\n"+
                "You start the applet by opening a html file within\n"+
                "a web browser. That html file contains an \n"+
                "applet-tag. There you have to define some essential\n"+
                "parameters (data and geometry files etc.).\n\n"+
                "The documentation is at http://www.appletdocs.example").split("\n"))
            messageInPanel.add(new Label(line));
        // Message rows go to the top and the Quit button to the bottom of the dialog's
        // BorderLayout.
        dia.add(messageInPanel,"North");

        Panel buttonInPanel = new Panel();
        Button quitButton = new Button("Quit");
        quitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dia.dispose();
                System.exit(1);
            }
        });
        buttonInPanel.add(quitButton,"South");
        dia.add(buttonInPanel,"South");

        // Dialogfenster präsentieren
        dia.setVisible(true);

    }
}
