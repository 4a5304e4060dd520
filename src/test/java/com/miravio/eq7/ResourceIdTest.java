/*
 * Checks that every symbol in the aapt output R.txt has the same value as the public static field
 * that reflection finds for it in the nested class of R named by its type. Both sides are turned
 * into the same text before comparing. Each missing field or differing value is collected, so one
 * assertion against an empty list prints every mismatch together.
 */
package com.miravio.eq7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Every resource aapt built must carry the id that the committed R.java gives it.
 */
public class ResourceIdTest {
    @Test
    public void aaptIdsMatchCommittedR() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"));
        List<String> mismatches = new ArrayList<String>();
        for (String line : lines) {
            // e.g. "int string app_name 0x7f060026" or "int[] styleable CalcKeyButton { 0x7f010011, ... }"
            String[] parts = line.split(" ", 4);
            String type = parts[1], name = parts[2], value = parts[3];
            Field field;
            try {
                field = Class.forName("com.miravio.eq7.R$" + type).getField(name);
            } catch (ReflectiveOperationException e) {
                mismatches.add(type + "/" + name + " aapt=" + value + " R.java=missing");
                continue;
            }
            // Arrays compare as Arrays.toString of decimal ints, styleable indices as plain
            // decimal, and other ids as eight-digit lower-case hex such as 0x7f060026.
            String committed = parts[0].equals("int[]")
                    ? Arrays.toString((int[]) field.get(null))
                    : (type.equals("styleable") ? String.valueOf(field.getInt(null)) : String.format("0x%08x", field.getInt(null)));
            String built = parts[0].equals("int[]")
                    ? Arrays.toString(Arrays.stream(value.replaceAll("[{} ]", "").split(",")).mapToInt(Integer::decode).toArray())
                    : value;
            if (!committed.equals(built)) {
                mismatches.add(type + "/" + name + " aapt=" + built + " R.java=" + committed);
            }
        }
        // Guards against an empty or truncated R.txt passing with no mismatches.
        assertTrue(lines.size() > 400);
        assertEquals(new ArrayList<String>(), mismatches);
    }
}
