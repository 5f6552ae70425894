/*
 * Lets SWT drag-and-drop carry an array of strings as bytes. One shared instance is registered
 * under the class name as its native type. javaToNative packs the strings into a byte array and
 * hands it to ByteArrayTransfer, and nativeToJava unpacks the bytes that the base class returns.
 */
package nortania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drag-and-drop transfer for String arrays. Each string is written as its UTF-8 byte length
 * followed by its bytes.
 */
public final class StringArrayTransfer extends ByteArrayTransfer {

    private static final StringArrayTransfer INSTANCE = new StringArrayTransfer();

    private static final String TYPE_NAME = StringArrayTransfer.class.getName();
    /**
     * registerType maps the type name to a platform id once, when the class initializes;
     * getTypeIds and getTypeNames report this single pair at matching positions.
     */
    private static final int TYPE_ID = registerType(TYPE_NAME);

    public static StringArrayTransfer getInstance() {
        return INSTANCE;
    }

    private StringArrayTransfer() {
    }

    @Override
    protected void javaToNative(Object object, TransferData transferData) {
        // Input that is not a String[], or a transfer type this class does not support, returns
        // without calling the base conversion.
        if (!(object instanceof String[]))
            return;

        if (!isSupportedType(transferData))
            return;

        String[] strings = (String[]) object;
        byte[] bytes;


        try {
            // write data to a byte array and then let super convert it
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream writeOut = new DataOutputStream(out);
            for (String string : strings) {
                byte[] buffer = string.getBytes(StandardCharsets.UTF_8);
                // writeInt stores the length as four big-endian bytes, so {"ab"} becomes 6 bytes:
                // a length of 2, then the two UTF-8 bytes.
                writeOut.writeInt(buffer.length);
                writeOut.write(buffer);
            }
            bytes = out.toByteArray();
            writeOut.close();

            super.javaToNative(bytes, transferData);

        } catch (IOException e) {
            // ignore
        }
    }

    @Override
    protected Object nativeToJava(TransferData transferData) {

        if (!isSupportedType(transferData)) {
            return null;
        }

        byte[] buffer = (byte[]) super.nativeToJava(transferData);
        if (buffer == null) {
            return null;
        }

        List strings = new ArrayList();
        try {
            // read buffer and return a String[] including data
            ByteArrayInputStream in = new ByteArrayInputStream(buffer);
            DataInputStream readIn = new DataInputStream(in);
            // Each record starts with a four-byte length, so reading continues only while more
            // than four bytes remain. Any IOException while decoding yields null rather than a
            // partial array.
            while (readIn.available() > 4) {
                int size = readIn.readInt();
                byte[] string = new byte[size];
                readIn.read(string);
                strings.add(new String(string, StandardCharsets.UTF_8));
            }
            readIn.close();
        } catch (IOException ex) {
            return null;
        }
        return strings.toArray(new String[0]);
    }

    @Override
    protected int[] getTypeIds() {
        return new int[]{TYPE_ID};
    }

    @Override
    protected String[] getTypeNames() {
        return new String[]{TYPE_NAME};
    }
}
