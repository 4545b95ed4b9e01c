#!/usr/bin/env python3
"""Android side of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that dependency:copy-dependencies left in target/aars: its classes go to target/classes
   (META-INF kept, so Kotlin finds top-level functions), its res/ is kept for aapt (aapt v1 cannot read
   `<id name="x"/>`, so those become `<item type="id" name="x"/>`).
2. Links the app's resources with Debian's aapt against framework-res.apk. The app's R.java (in the source tree)
   holds the resource ids: every resource it names gets exactly that id through a generated values/public.xml.
   aapt writes the R classes of the libraries; its copy of the app's R is dropped.
   aapt v1 insists that `attr` is the package's first type (0x7f01), while R.java numbers `anim` 0x7f01 and `attr`
   0x7f04 (aapt2's order). So aapt links with the two type ids exchanged, and the linked table, every compiled XML
   file and the library R classes then get them exchanged back (swap_types).
3. Writes Robolectric's test_config.properties.
"""
import os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PKG = "com.zenroro.photo.keyboard.theme"
EXTRA_PKGS = ["com.norbeza.group.android.ratepopup"]
FRAMEWORK = os.environ.get("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")
T = os.path.join(ROOT, "target")
AARS = os.path.join(T, "aars")
CLASSES = os.path.join(T, "classes")
GEN = os.path.join(T, "generated-sources", "r")
APP_RES = os.path.join(T, "app-res")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
R_JAVA = os.path.join(ROOT, "src", "main", "java", *PKG.split("."), "R.java")


def unpack_aars():
    res_dirs, packages = [], []
    for name in sorted(os.listdir(AARS)) if os.path.isdir(AARS) else []:
        if not name.endswith(".aar"):
            continue
        out = os.path.join(AARS, name[:-4])
        stamp = os.path.join(out, ".unpacked")
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(AARS, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(CLASSES)
            res = os.path.join(out, "res")
            for dirpath, _, files in os.walk(res):
                for f in files:
                    if dirpath.split(os.sep)[-1].startswith("values") and f.endswith(".xml"):
                        p = os.path.join(dirpath, f)
                        text = open(p, encoding="utf-8").read()
                        fixed = re.sub(r"<id(\s)", r'<item type="id"\1', text)
                        if fixed != text:
                            open(p, "w", encoding="utf-8").write(fixed)
            open(stamp, "w").close()
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            m = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
    return res_dirs, packages


def r_java_ids():
    """(type, R field name) -> id, from the app's R.java."""
    ids, cur = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cur = m.group(1)
            continue
        m = re.search(r"\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and cur and cur != "styleable":
            ids[(cur, m.group(1))] = int(m.group(2), 0)
    return ids


def aapt(res_dirs, packages, extra):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", MANIFEST, "-S", APP_RES]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-I", FRAMEWORK]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["--extra-packages", ":".join(packages + EXTRA_PKGS)] + extra
    subprocess.run(cmd, check=True)


def main():
    res_dirs, packages = unpack_aars()
    shutil.rmtree(APP_RES, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src", "main", "res"), APP_RES)
    symbols = os.path.join(T, "symbols")
    os.makedirs(symbols, exist_ok=True)
    # First pass: which resources exist (R.txt), and the real names behind the R fields of styles.
    aapt(res_dirs, packages, ["-m", "-J", symbols, "--output-text-symbols", symbols])
    defined = set()
    for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
        parts = line.split()
        if len(parts) >= 3 and parts[1] != "styleable":
            defined.add((parts[1], parts[2]))
    real = {}
    for base in [APP_RES] + res_dirs:
        for dirpath, _, files in os.walk(base):
            for f in files:
                if f.endswith(".xml") and os.path.basename(dirpath).startswith("values"):
                    for n in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(dirpath, f), encoding="utf-8").read()):
                        real[("style", n.replace(".", "_"))] = n
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (typ, name), rid in sorted(r_java_ids().items(), key=lambda kv: kv[1]):
        rid = swap_id(rid)
        if typ == "id":
            lines.append('    <item type="id" name="%s"/>' % name)
        if (typ, name) in defined or typ == "id":
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, real.get((typ, name), name), rid))
    lines.append("</resources>")
    os.makedirs(os.path.join(APP_RES, "values"), exist_ok=True)
    open(os.path.join(APP_RES, "values", "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
    # Second pass: the resource table and the library R classes.
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    aapt(res_dirs, packages, ["-m", "-J", GEN, "-F", os.path.join(T, "resources.ap_")])
    os.remove(os.path.join(GEN, *PKG.split("."), "R.java"))
    swap_types(os.path.join(T, "resources.ap_"))
    conf = os.path.join(CLASSES, "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % PKG)


# --- exchanging the type ids of anim and attr (see the top of this file) ---
SWAP = {0x01: 0x04, 0x04: 0x01}


def swap_id(rid):
    """0x7f01xxxx <-> 0x7f04xxxx; other ids as they are."""
    if rid >> 24 == 0x7f and (rid >> 16) & 0xff in SWAP:
        return (rid & 0xff00ffff) | (SWAP[(rid >> 16) & 0xff] << 16)
    return rid


def _swap_u32(buf, off):
    v = struct.unpack_from("<I", buf, off)[0]
    struct.pack_into("<I", buf, off, swap_id(v))


def _swap_value(buf, off):
    # Res_value: size u16, res0 u8, dataType u8, data u32; references and attributes hold ids.
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):
        _swap_u32(buf, off + 4)


def _swap_arsc(buf):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:  # package
            type_strings = struct.unpack_from("<I", buf, pos + 268)[0]
            _swap_type_names(buf, pos + type_strings)
            sub = pos + hsize
            while sub < pos + csize:
                stype, shsize, ssize = struct.unpack_from("<HHI", buf, sub)
                if stype in (0x0201, 0x0202):
                    buf[sub + 8] = SWAP.get(buf[sub + 8], buf[sub + 8])
                if stype == 0x0201:
                    count, start = struct.unpack_from("<II", buf, sub + 12)
                    for i in range(count):
                        eoff = struct.unpack_from("<I", buf, sub + shsize + 4 * i)[0]
                        if eoff == 0xffffffff:
                            continue
                        e = sub + start + eoff
                        esize, flags = struct.unpack_from("<HH", buf, e)
                        if flags & 0x0001:  # a bag: parent, then (name, value) pairs
                            _swap_u32(buf, e + 8)
                            n = struct.unpack_from("<I", buf, e + 12)[0]
                            m = e + esize
                            for _ in range(n):
                                _swap_u32(buf, m)
                                _swap_value(buf, m + 4)
                                m += 12
                        else:
                            _swap_value(buf, e + esize)
                sub += ssize
        pos += csize


def _swap_type_names(buf, pool):
    """Exchanges the names at indexes 0 and 3 of the type string pool ("attr" and "anim": the same length)."""
    count, _, flags, start = struct.unpack_from("<IIII", buf, pool + 8)
    offs = [struct.unpack_from("<I", buf, pool + 28 + 4 * i)[0] for i in range(count)]
    width = 1 if flags & 0x100 else 2  # UTF-8: char and byte length (a byte each); UTF-16: one u16 length
    a, b = pool + start + offs[0] + 2, pool + start + offs[3] + 2
    n = 4 * width
    names = bytes(buf[a:a + n]).decode("utf-8" if width == 1 else "utf-16-le"), bytes(buf[b:b + n]).decode("utf-8" if width == 1 else "utf-16-le")
    if names != ("attr", "anim"):
        raise SystemExit("aapt did not give types 1 and 4 to attr and anim: %s" % (names,))
    buf[a:a + n], buf[b:b + n] = bytes(buf[b:b + n]), bytes(buf[a:a + n])


def _swap_xml(buf):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:  # resource map: the attribute ids
            for off in range(pos + hsize, pos + csize, 4):
                _swap_u32(buf, off)
        elif ctype == 0x0102:  # start element
            start, size, count = struct.unpack_from("<HHH", buf, pos + hsize + 8)
            for i in range(count):
                _swap_value(buf, pos + hsize + start + size * i + 12)
        elif ctype == 0x0104:  # CDATA
            _swap_value(buf, pos + hsize + 4)
        pos += csize


def swap_types(apk):
    with zipfile.ZipFile(apk) as z:
        entries = [(info, z.read(info.filename)) for info in z.infolist()]
    with zipfile.ZipFile(apk + ".tmp", "w") as out:
        for info, data in entries:
            buf = bytearray(data)
            if info.filename == "resources.arsc":
                _swap_arsc(buf)
            elif info.filename.endswith(".xml") and struct.unpack_from("<H", buf, 0)[0] == 0x0003:
                _swap_xml(buf)
            out.writestr(info, bytes(buf), compress_type=info.compress_type)
    os.replace(apk + ".tmp", apk)
    for dirpath, _, files in os.walk(GEN):
        for f in files:
            p = os.path.join(dirpath, f)
            text = open(p, encoding="utf-8").read()
            fixed = re.sub(r"0x7f0([14])([0-9a-f]{4})", lambda m: "0x7f0%s%s" % ("4" if m.group(1) == "1" else "1", m.group(2)), text)
            if fixed != text:
                open(p, "w", encoding="utf-8").write(fixed)


if __name__ == "__main__":
    sys.exit(main())
