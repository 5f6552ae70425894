package nortania;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Offers things to choose Encoding in different text input fields. */
public final class EncodingChooser {

  private static final Logger log = Log2.getLogger("encodings");

  private static List availableEncodings;

  /**
   * The fixed choices shown at the top of the combo box, e.g. the
   * "System Default" encoding.
   */
  private final List encodingChoices = new ArrayList();

  private ChoiceOptionBase encodingCombo;

  {
    String defaultEncoding = System.getProperty("file.encoding"); // Note: can be null
    if(defaultEncoding!=null) {
      encodingChoices.add(new Pair2("System Default (" + defaultEncoding + ")", null));
    }
  }

  /** @return The selected encoding from the combo. */
  public @Nullable String getSelectedEncoding() {
    int index = encodingCombo.getSelectionIndex();
    if(index>=0 && index<encodingChoices.size()) {
      Pair2 element = (Pair2)encodingChoices.get(index);
      return (String)element.second;
    } else {
      // fall back for an entered encoding
      String encoding = encodingCombo.getText();
      if(!isSupported(encoding)) throw new NamedException(encoding);
      return encoding;
    }
  }

  public void setSelectedEncoding(@Nullable String encoding) {
    for(int i = 0; i<encodingChoices.size(); i++) {
      Pair2 pair = (Pair2)encodingChoices.get(i);
      if(Objects.equals(pair.second, encoding)) {
        encodingCombo.select(i);
        return;
      }
    }
    if(encoding!=null) {
      encodingCombo.setText(encoding);
    }
  }

  /** Creates the combo to select an encoding. */
  public @NotNull AbstractChoiceOption createControl(String labelText, Composite parent) {

    // create combo
    encodingCombo = new ChoiceOptionBase(labelText, parent);

    List items = new ArrayList();
    for(Iterator itr = encodingChoices.iterator(); itr.hasNext(); ) {
      Pair2 pair = (Pair2)itr.next();
      items.add(pair.first);
    }
    items.addAll(getAvailableEncodings());
    encodingCombo.setItems(items);

    encodingCombo.setText(SystemProperties.encoding);

    return encodingCombo;
  }

  /** Bind an {@link MnemonicAssigner}. */
  public void addListener(MnemonicAssigner assigner){
    encodingCombo.attachTo(assigner) ;
  }

  /**
   * Returns {@code true} if the given encoding can be used both
   * for reading and writing.
   */
  private static boolean isSupported(String encoding) {
    try {
      Reader ir = new InputStreamReader(new com.miratra.io.EmptyInputStream(), encoding);
      ir.close();
      Writer ow = new OutputStreamWriter(com.miratra.io.NullOutputStream.discard, encoding);
      ow.close();
      return true;
    } catch(Throwable e) {
      return false;
    }
  }

  /**
   * Returns a sorted list of the names of all available charsets which
   * are {@linkplain #isSupported(String) supported}.
   */
  private static List getAvailableEncodings() {
    if(availableEncodings==null) {
      availableEncodings = new ArrayList();

      // list available encodings
      Map<String, Charset> charsets = Charset.availableCharsets();

      Iterator it = charsets.keySet().iterator();
      while(it.hasNext()) {
        String e = (String)it.next();
        if(isSupported(e)) {
          availableEncodings.add(e);
        } else {
          log.warn("Unsupported encoding: " + e);
        }
      }
      // sort list
      availableEncodings.sort(VersionUtils.VERSION_ORDER);
    }
    return availableEncodings;
  }
}
