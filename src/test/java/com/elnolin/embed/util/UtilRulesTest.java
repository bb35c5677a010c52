/*
 * Checks three helpers on their own: ValidateUtil.isValidIP, NumberUtils rounding, adding and
 * formatting, and a ZipUtils zip and unzip round trip inside a per-test temporary folder.
 */
package com.elnolin.embed.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules the jobs rest on: the cash server address check, money rounding and the sync data zip.
 */
public class UtilRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void serverIpMustBeDottedIpv4() {
        assertTrue(ValidateUtil.isValidIP("127.0.0.1"));
        assertTrue(ValidateUtil.isValidIP("192.168.1.255"));
        // Each part must be 0 to 255, there must be four parts and no surrounding spaces; empty
        // and null are rejected too.
        assertFalse(ValidateUtil.isValidIP("256.1.1.1"));
        assertFalse(ValidateUtil.isValidIP("1.2.3"));
        assertFalse(ValidateUtil.isValidIP(" 1.2.3.4"));
        assertFalse(ValidateUtil.isValidIP(""));
        assertFalse(ValidateUtil.isValidIP(null));
    }

    @Test
    public void moneyRoundsHalfUpToTwoDecimals() {
        // Halves round away from zero in both signs: 2.345 gives 2.35 and -2.345 gives -2.35; the
        // zero delta demands exact results, so 0.1 + 0.2 must give 0.3, and a null addend counts
        // as nothing.
        assertEquals(2.35, NumberUtils.round(2.345), 0);
        assertEquals(-2.35, NumberUtils.round(-2.345), 0);
        assertEquals(0.3, NumberUtils.add(0.1, 0.2), 0);
        assertEquals(1.5, NumberUtils.add(null, 1.5), 0);
        assertEquals("12.50", NumberUtils.format2(12.5));
        // 0.00001 counts as zero, while 0.01 does not.
        assertTrue(NumberUtils.isZero(0.00001));
        assertFalse(NumberUtils.isZero(0.01));
    }

    @Test
    public void zipAndUnzipGiveBackTheFiles() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdirs();
        byte[] data = "{\"name\":\"MENU\",\"data\":{\"id\":\"1\"}}\n".getBytes("UTF-8");
        Files.write(new File(src, "1_1.txt").toPath(), data);
        // An empty file in a subfolder checks that folders and zero-length entries survive the
        // round trip.
        Files.write(new File(src, "sub/2_0.txt").toPath(), new byte[0]);
        File zip = new File(tmp.getRoot(), "0.zip");
        ZipUtils.zip(src, zip);
        File out = tmp.newFolder("out");
        ZipUtils.unZip(zip, out);
        assertArrayEquals(data, Files.readAllBytes(new File(out, "1_1.txt").toPath()));
        assertTrue(new File(out, "sub/2_0.txt").isFile());
    }
}
