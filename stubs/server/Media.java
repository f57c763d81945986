// Stand-in for the app's backend (not part of the app): generates the seeded images (PNG) and
// videos (a 2-second 64x64 H.264 MP4 of uncompressed I_PCM macroblocks), coloured by their path.
package server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class Media {
    private Media() {
    }

    static byte[] png(String name) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.45f, 0.95f), 120, 120, Color.getHSBColor(hue + 0.15f, 0.7f, 0.6f)));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** H.264 RBSP bit writer. */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >> i) & 1);
                if (++n == 8) { out.write(cur); cur = 0; n = 0; }
            }
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        Bits align() {
            while (n != 0) u(1, 0);
            return this;
        }

        /** A NAL unit: header byte, then the RBSP closed by the stop bit, with emulation prevention. */
        byte[] nal(int header) {
            u(1, 1).align();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(header);
            int zeros = 0;
            for (byte b : out.toByteArray()) {
                if (zeros >= 2 && (b & 0xff) <= 3) { o.write(3); zeros = 0; }
                o.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return o.toByteArray();
        }
    }

    private static final int W = 64, H = 64, FRAMES = 10, DELTA = 200;

    static byte[] mp4(String name) throws IOException {
        int h = name.hashCode(), cb = 64 + (h & 127), cr = 64 + ((h >> 8) & 127);
        // baseline profile 66, level 3.0, 4x4 macroblocks, POC type 2, no VUI
        byte[] sps = new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(W / 16 - 1).ue(H / 16 - 1)
                .u(1, 1).u(1, 1).u(1, 0).u(1, 0).nal(0x67);
        byte[] pps = new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).ue(0).ue(0).ue(0).u(1, 0).u(1, 0).u(1, 0).nal(0x68);
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        int[] sizes = new int[FRAMES];
        for (int f = 0; f < FRAMES; f++) {
            // IDR slice: first_mb 0, type I (7), pps 0, frame_num 0, idr_pic_id, ref marking 0 0, qp delta 0
            Bits s = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(f & 1).u(1, 0).u(1, 0).ue(0);
            for (int mb = 0; mb < (W / 16) * (H / 16); mb++) {
                s.ue(25).align(); // I_PCM
                int x0 = (mb % (W / 16)) * 16, bar = (f * W / FRAMES) % W;
                for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) s.u(8, Math.abs(x0 + x - bar) < 6 ? 235 : 60 + 4 * ((mb / (W / 16)) * 16 + y) / 2);
                for (int i = 0; i < 64; i++) s.u(8, cb);
                for (int i = 0; i < 64; i++) s.u(8, cr);
            }
            byte[] nal = s.nal(0x65);
            mdat.write(ints(nal.length));
            mdat.write(nal);
            sizes[f] = nal.length + 4;
        }
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200), "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));
        byte[] moov = moov(sps, pps, sizes, 0);
        moov = moov(sps, pps, sizes, ftyp.length + moov.length + 8);
        return cat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    private static byte[] moov(byte[] sps, byte[] pps, int[] sizes, int offset) {
        int duration = FRAMES * DELTA;
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] avcC = box("avcC", new byte[]{1, 66, (byte) 0xC0, 30, (byte) 0xFF, (byte) 0xE1}, shorts(sps.length), sps, new byte[]{1}, shorts(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], shorts(1), new byte[16], shorts(W, H), ints(0x480000, 0x480000, 0), shorts(1), new byte[32], shorts(0x18, 0xFFFF), avcC);
        int[] stsz = new int[sizes.length + 3];
        stsz[0] = 0;
        stsz[1] = 0;
        stsz[2] = sizes.length;
        System.arraycopy(sizes, 0, stsz, 3, sizes.length);
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 1, FRAMES, DELTA)), box("stsc", ints(0, 1, 1, FRAMES, 1)),
                box("stsz", ints(stsz)), box("stco", ints(0, 1, offset)));
        byte[] minf = box("minf", box("vmhd", ints(1), new byte[8]), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, duration), shorts(0x55C4, 0)),
                box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), new byte[12], "VideoHandler\0".getBytes(StandardCharsets.US_ASCII)), minf);
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, duration, 0, 0, 0, 0), ints(matrix), ints(W << 16, H << 16));
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, duration, 0x10000), shorts(0x100, 0), new byte[8], ints(matrix), new byte[24], ints(2));
        return box("moov", mvhd, box("trak", tkhd, mdia));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ints(body.length + 8), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] ints(int... v) {
        byte[] b = new byte[v.length * 4];
        for (int i = 0; i < v.length; i++) for (int k = 0; k < 4; k++) b[i * 4 + k] = (byte) (v[i] >> (24 - 8 * k));
        return b;
    }

    private static byte[] shorts(int... v) {
        byte[] b = new byte[v.length * 2];
        for (int i = 0; i < v.length; i++) { b[i * 2] = (byte) (v[i] >> 8); b[i * 2 + 1] = (byte) v[i]; }
        return b;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }
}
