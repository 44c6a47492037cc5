import java.io.*;
import java.util.*;
import java.util.zip.*;

/**
 * Copies a jar, rewriting class names in every class file's constant pool (CONSTANT_Utf8 entries only).
 * Usage: java tools/Unshade.java IN.jar OUT.jar FROM=TO [FROM=TO ...]
 * Used to re-target the Kotlin Android Extensions plugin at the unshaded compiler, and to move
 * libraries built on the old support library to androidx.
 */
public class Unshade {
    public static void main(String[] args) throws IOException {
        List<String[]> map = new ArrayList<>();
        for (int i = 2; i < args.length; i++) map.add(args[i].split("=", 2));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data, map);
                // A fresh entry is used so the source entry's sizes aren't checked against
                // rewritten data.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static byte[] rewrite(byte[] b, List<String[]> map) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1, and the count is one more than the number of slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    String s = in.readUTF();
                    // Pairs apply in order as plain substring replacements, so a later pair also
                    // sees text produced by an earlier one.
                    for (String[] m : map) s = s.replace(m[0], m[1]);
                    out.writeUTF(s);
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants take two pool slots, so the index skips the
                    // unusable second one.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // Everything after the pool refers to constants by index, so it is copied unchanged.
        in.transferTo(out);
        out.flush();
        return bytes.toByteArray();
    }
}
