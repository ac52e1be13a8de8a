package net.selnenix.swing.beanprops.editors;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

import net.java.dev.properties.util.ByteArrayWrapper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.M3Panel;

/**
 * Edit an image */
public class ImageSelectorEditor extends AbstractEditor<ByteArrayWrapper, JComponent> {

  /** the panel */
  private M3Panel panel;
  
  /** the image */
  private JLabel imageLabel;
  
  /** the value */
  private ByteArrayWrapper value;
  
  /** the button */
  private JButton button;
  
  /** if the user has picked a different image */
  private boolean hasChanges = false;

  /**
   * Return the possibly changed binary image
   * @return the value
   */
  @Override
  public ByteArrayWrapper getValueFromWidget() {
    // Either the value last set or the bytes of the file last chosen.
    return value;
  }

  /**
   * Set the image 
   * @param value 
   */
  @Override
  public void setValueInWidget(ByteArrayWrapper value) {
    this.value=value;
    hasChanges=false;
    // Before initWidget() the label does not exist, so the value is only stored here and
    // initWidget() shows it later.
    if (imageLabel!=null) {
      if (value!=null && value.getBuffer()!=null)
        imageLabel.setIcon(new ImageIcon(value.getBuffer()));
      else
        imageLabel.setIcon(null);
    }
  }

  /**
   * @return if the editor has changes 
   */
  @Override
  public boolean hasChanges() {
    // Becomes true after a file is read; setting a value resets it.
    return hasChanges;
  }

  /**
   * Initialize the wdiget
   * @return the widget 
   */
  @Override
  public JComponent initWidget() {
    panel=new M3Panel("fillx");
    button = new JButton(new FileChooserAction("Change"));
    imageLabel = new JLabel();
    if (value!=null && value.getBuffer()!=null)
      imageLabel.setIcon(new ImageIcon(value.getBuffer()));
    imageLabel.setPreferredSize(new Dimension(200, 400));   // TODO set sizes dynamically
    panel.add(imageLabel);
    panel.add(button);
    return panel;
  }

  /**
   * The filechooser action (this really should be abstracted out to its own class)
   *  */
  class FileChooserAction extends AbstractAction {
    private static final long serialVersionUID = 4377386270269629176L;

    /**
     * Constructor
     * @param name The name.
     */
    public FileChooserAction(String name) {
      super(name);
    }
    /**
     * @param e the event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new FileFilter() {           
        @Override
        public boolean accept(File f) {
          // Directories must pass so the user can browse. Names are matched by their ending only.
          if (f.isDirectory() || f.getName().endsWith("jpg") || f.getName().endsWith("gif") 
              || f.getName().endsWith("jpeg") || f.getName().endsWith("png")) {
            return true;
          }
          else {
            return false;
          }
        }
        @Override
        public String getDescription() {
          return "Image Files";
        }
      });
      int retVal = chooser.showOpenDialog(null);
      if (retVal==JFileChooser.APPROVE_OPTION) {
        File file = chooser.getSelectedFile();
        if (file!=null) {
          // this is so stupid that you have to read the entire file into memory to do anything with it
          FileInputStream in = null;
          try {
            // The buffer is sized from the file length, so the whole image is held in memory.
            byte data[] = new byte[(int)file.length()];
            in = new FileInputStream(file);
            int numRead = 0;
            int numWanted = data.length;
            int offset = 0;
            // read() may return fewer bytes than asked, so it loops until the buffer is full or
            // read() returns -1 at end of file.
            while (offset<numWanted && (numRead=in.read(data, offset, numWanted-offset))>=0) {
              offset+=numRead;
            }
            // A file that ended early is treated as a failure rather than a partial image.
            if (offset<data.length)
              throw new IOException("Could not completely read file "+file.getName());
            value = new ByteArrayWrapper(data);
            imageLabel.setIcon(new ImageIcon(value.getBuffer()));
            GuiHelper.doLayoutHack(imageLabel, true);
          } catch (Exception e2) {
            // On failure the exception propagates, so the lines below the try are skipped and
            // hasChanges stays as it was.
            logger.error(e2);
            throw new RuntimeException(e2);
          }
          finally {
            try {
              if (in != null)
                in.close();
            }
            catch (IOException e3) {
              // ignore
            }
          }
          hasChanges = true;
          checkEditorForChanges();
        }          
      }          
    }
  }
  
}
