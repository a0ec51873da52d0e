/*
 * Shows a form with one text field per player, filled from the record store "names", where player
 * i's name is read from record i. Building the form calls loadName for each player in turn, which
 * falls back to a default name and adds it to the store when no record is found; saveNames later
 * writes every field's text back through saveName. The names array holds the latest loaded or
 * saved value for each player, and commands go to the listener passed in.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class PlayerNamesForm extends Form {
    static final int MAX_NAME_LENGTH = 4;
    static final String TITLE = "Players";
    static final String NAME_PREFIX = "P";
    static final String OK_LABEL = "OK";
    static final String BACK_LABEL = "Back";

    Command okCommand = new Command(OK_LABEL, Command.OK, 0);
    Command backCommand = new Command(BACK_LABEL, Command.CANCEL, 0);
    String[] names;
    int playerCount;

    public PlayerNamesForm(int n, CommandListener listener) {
        super(TITLE);
        playerCount = n;
        setCommandListener(listener);

        buildForm();
    }

    public void buildForm() {
        names = new String[playerCount];
        // Players are numbered from 1 to match record IDs, while names and the form items are
        // indexed from 0.
        for(int i = 1; i <= playerCount; i++) {
            String name = loadName(i);

            append(new TextField("Player" + i, name, MAX_NAME_LENGTH, TextField.ANY));
        }

        addCommand(okCommand);
        addCommand(backCommand);
    }
    
    public void saveNames() {
        for(int i = 1; i <= playerCount; i++) {
            // Fields were appended in player order, so form item i - 1 is player i.
            saveName(i, ((TextField) get(i - 1)).getString());
        }
    }
    
    public void saveName(int i, String name) {
        // The array is updated before the store is touched, so it keeps the new name even when
        // writing fails and the exception is only printed.
        names[i - 1] = name;

        try {
            byte[] nameBuf = name.getBytes();
            RecordStore rs = RecordStore.openRecordStore("names", true);
            rs.setRecord(i, nameBuf, 0, nameBuf.length);
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public String loadName(int i) {
        byte[] record = null;

        try {
            RecordStore rs = RecordStore.openRecordStore("names", true);

            try {
                record = rs.getRecord(i);
            } finally {
                rs.closeRecordStore();
            }
            // A saved empty name is a record with no data, which getRecord returns as null.
            if (record == null) {
                record = new byte[0];
            }
        } catch (InvalidRecordIDException ire) {
            // No record i yet: record stays null so a default name is made below.
            record = null;
        } catch (Exception ex) {
            System.out.println(ex);
        }

        String name;

        if (record == null) {
            // Player 2 gets "P2"; addRecord appends it under the store's next free record ID.
            name = NAME_PREFIX + i;
            try {
                byte[] nameBuf = name.getBytes();
                RecordStore rs = RecordStore.openRecordStore("names", true);
                rs.addRecord(nameBuf, 0, nameBuf.length);
                rs.closeRecordStore();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        } else {
            // Decoded with the platform's default encoding, the same one getBytes uses when the
            // name is stored.
            name = new String(record);
        }

        names[i - 1] = name;

        return name;
    }
}
