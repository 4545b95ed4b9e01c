#!/usr/bin/env python3
"""Android side of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that dependency:copy-dependencies left in target/aars: its classes go to target/classes
   (META-INF kept, so Kotlin finds top-level functions), its res/ is kept for aapt (aapt v1 cannot read
   `<id name="x"/>`, so those become `<item type="id" name="x"/>`).
2. Links the app's resources with Debian's aapt against framework-res.apk. The app's R.java (in the source tree)
   holds the resource ids: every resource it names gets exactly that id through a generated values/public.xml.
   aapt writes the R classes of the libraries; its copy of the app's R is dropped.
3. Writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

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
    conf = os.path.join(CLASSES, "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % PKG)


if __name__ == "__main__":
    sys.exit(main())
