#!/usr/bin/env python3
"""Build steps for the resources of the registry AARs (their classes: aar_classes.py).

unpack: copies the res/ of each AAR in AAR_DIR to OUT_DIR/<aar>/res and writes OUT_DIR/aapt-args.txt,
  the "-S folder" arguments for aapt, after the app's res/ (which wins: the libraries are overlays,
  --auto-add-overlay), dependents before their dependencies (an AAR's R.txt lists the resources of
  its dependencies too, so the longer R.txt first), and OUT_DIR/libs.txt (package and R.txt of each).
  Debian's aapt is aapt 1 with the framework of API 29; the copy is changed where it refuses the
  libraries' files (reported in the build's output):
  - written in aapt 2's forms: <id name=".."/> becomes <item type="id" name=".."/>, a <dimen> that
    is a fraction (30%) an <item type="dimen" format="fraction">, an @id/ an @+id/; a <macro> is
    put in place of each @macro/ reference to it (as aapt 2 does) and dropped;
  - an attribute named twice in one <declare-styleable> is kept once, and one that its R.txt lacks
    (used in a styleable, defined nowhere: aapt 2 leaves it out) is dropped;
  - dropped: folders for API levels above the framework's (values-v31...), and the items, attributes
    and declarations that name a framework attribute or resource the framework lacks (android:lStar...).
  The app's own res/ is never changed.

r: writes into R_DIR, from the resource table's symbols (SYMBOLS, aapt's --output-text-symbols),
  the R of each package in PACKAGES_FILE (the code's R packages: every resource, as aapt's
  --extra-packages, which takes a second a package), and an R for each AAR package that has
  resources and no R yet (not aapt's own, not in SRC_DIR), with every field its R.txt lists. A styleable's framework attributes keep the
  AAR's own platform ids (the ones dropped above exist on the device); the arrays are sorted by id.
  A field whose resource is not in the table (only in a dropped folder, or of another version of a
  dependency) is 0, reported; a styleable's attribute that is not in the table is left out of it.

usage: aar_res.py unpack AAR_DIR FRAMEWORK_RES OUT_DIR
       aar_res.py r OUT_DIR SYMBOLS_R_TXT R_DIR SRC_DIR PACKAGES_FILE
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile


def unpack(aar_dir, framework, out_dir):
    shutil.rmtree(out_dir, ignore_errors=True)
    os.makedirs(out_dir)
    dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
    public = set(re.findall(r"spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x40000000", dump))
    fw_attrs = {n.split("/")[1] for n in public if n.startswith("attr/")}
    badging = subprocess.run(["aapt", "dump", "badging", framework], capture_output=True, text=True).stdout
    api = int(re.search(r"versionCode='(\d+)'", badging).group(1))

    libs = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            entries = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            if not entries:
                continue
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r"\bpackage\s*=\s*\"([\w.]+)\"", manifest).group(1)
            rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
            dropped_dirs = set()
            for entry in entries:
                folder = entry.split("/")[1]
                v = re.search(r"-v(\d+)$", folder)
                if v and int(v.group(1)) > api:
                    dropped_dirs.add(folder)
                    continue
                target = os.path.join(out_dir, name, entry)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, "wb") as f:
                    f.write(z.read(entry))
        if dropped_dirs:
            print(f"aar_res: {name}: dropped {', '.join(sorted(dropped_dirs))} (API above {api})")
        libs.append((len(rtxt.splitlines()), name, package))
        os.makedirs(os.path.join(out_dir, name, "res"), exist_ok=True)
        with open(os.path.join(out_dir, name, "R.txt"), "w", encoding="utf-8") as f:
            f.write(rtxt)

    files = [p for p in glob.glob(os.path.join(out_dir, "*", "res", "*", "*.xml"))]
    texts = {p: open(p, encoding="utf-8").read() for p in files}
    # aapt 2's macros: a named value put in place of each @macro/NAME.
    macros = {}
    for p, t in texts.items():
        for m in re.finditer(r"<macro\s+name=\"(\w+)\"\s*>(.*?)</macro>", t, re.S):
            macros[m.group(1)] = m.group(2).strip()
        texts[p] = re.sub(r"\s*<macro\s+name=\"\w+\"\s*>.*?</macro>", "", t, flags=re.S)

    def expand(m):
        value = macros[m.group(1)]
        return re.sub(r"@macro/(\w+)", expand, value)

    dropped = {}

    def drop(what, n=1):
        dropped[what] = dropped.get(what, 0) + n

    def fw_ref_ok(text):
        for rtype, rname in re.findall(r"[@?]\*?android:(\w+)/([\w.]+)", text):
            if f"{rtype}/{rname}" not in public:
                return False
        for rname in re.findall(r"\?android:(\w+)(?![\w/])", text):
            if rname not in fw_attrs:
                return False
        return True

    def fix_styleable(m):
        seen, out = set(), []
        for line in re.findall(r"\s*<attr\b[^>]*?(?:/>|[^/]>.*?</attr>)", m.group(2), re.S):
            an = re.search(r"name=\"([^\"]+)\"", line).group(1)
            if an in seen:
                drop("repeated attribute in a styleable")
                continue
            if an.startswith("android:") and an[8:] not in fw_attrs:
                drop(an)
                continue
            if not an.startswith("android:") and rtxt_attrs and an not in rtxt_attrs:
                drop("styleable attribute that is not in the library's R.txt (never defined)")
                continue
            if an.startswith("android:"):
                # The framework gives its attributes' format; aapt 1 takes a second one as a new definition.
                line = re.sub(r"\s+format=\"[^\"]*\"", "", line)
            seen.add(an)
            out.append(line)
        return m.group(1) + "".join(out) + m.group(3)

    for p, t in texts.items():
        rtxt_file = os.path.join(os.path.dirname(os.path.dirname(os.path.dirname(p))), "R.txt")
        rtxt_attrs = set(re.findall(r"^int attr (\w+) ", open(rtxt_file).read(), re.M))
        t = re.sub(r"@macro/(\w+)", expand, t)
        t = re.sub(r"<id\s+(name=\"[^\"]+\")\s*/>", r'<item type="id" \1/>', t)
        t = re.sub(r"<dimen\s+(name=\"[^\"]+\")\s*>([\d.]+%)</dimen>", r'<item type="dimen" format="fraction" \1>\2</item>', t)
        if os.path.basename(os.path.dirname(p)).startswith("values"):
            t = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)(\s*</declare-styleable>)", fix_styleable, t, flags=re.S)

            def fix_item(m):
                an = m.group(2)
                if an.startswith("android:") and an[8:] not in fw_attrs:
                    drop(an)
                    return ""
                if not fw_ref_ok(m.group(3)):
                    drop("item naming a framework resource of a later API")
                    return ""
                return m.group(0)
            t = re.sub(r"(\s*<item\s+name=\"([^\"]+)\"\s*>(.*?)</item>)", fix_item, t, flags=re.S)

            def fix_value(m):
                if not fw_ref_ok(m.group(0)):
                    drop("value naming a framework resource of a later API")
                    return ""
                return m.group(0)
            t = re.sub(r"\s*<(color|dimen|string|integer|bool|drawable|item)\b[^>]*>[^<]*</\1>", fix_value, t)
        else:
            def fix_attr(m):
                if m.group(1) not in fw_attrs or not fw_ref_ok(m.group(2)):
                    drop(f"android:{m.group(1)}")
                    return ""
                return m.group(0)
            t = re.sub(r"\s+android:(\w+)=\"([^\"]*)\"", fix_attr, t)
            # aapt 2 resolves an @id/ that a later file declares; aapt 1 needs @+id/ there.
            t = t.replace('="@id/', '="@+id/')
        with open(p, "w", encoding="utf-8") as f:
            f.write(t)
    if dropped:
        print("aar_res: dropped from the libraries' resources (aapt 1, framework of API %d): %s"
              % (api, ", ".join(f"{k} ({v})" for k, v in sorted(dropped.items()))))

    libs.sort(key=lambda lib: (-lib[0], lib[1]))
    with open(os.path.join(out_dir, "aapt-args.txt"), "w") as f:
        f.write(" ".join(f"-S {os.path.join(out_dir, name, 'res')}" for _, name, _ in libs))
    with open(os.path.join(out_dir, "libs.txt"), "w") as f:
        f.write("".join(f"{package} {name}\n" for _, name, package in libs))


def read_symbols(path):
    """R.txt lines: (type, name) -> value (an int, or a list of ints for an int[] styleable)."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        m = re.match(r"int(\[\])? (\w+) (\w+) (.*)$", line.strip())
        if not m:
            continue
        if m.group(1):
            symbols[(m.group(2), m.group(3))] = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(4))]
        else:
            symbols[(m.group(2), m.group(3))] = int(m.group(4), 0)
    return symbols


def write_r(path, package, source, classes):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(f"/* Made by tools/aar_res.py from {source}. */\npackage {package};\n\npublic final class R {{\n")
        for rtype in sorted(classes):
            f.write(f"    public static final class {rtype} {{\n")
            f.write("".join(f"        {field}\n" for field in classes[rtype]))
            f.write("    }\n")
        f.write("}\n")


def make_r(out_dir, symbols_file, r_dir, src_dir, packages_file):
    table = read_symbols(symbols_file)
    # The R packages that the code uses (public_ids.py) get every resource, as aapt's --extra-packages
    # would give them (written here, without aapt's comments: aapt takes a second per package).
    full = {}
    for line in open(symbols_file, encoding="utf-8"):
        kind, rtype, name, value = line.strip().split(" ", 3)
        full.setdefault(rtype, []).append(f"public static final {kind} {name} = {value};")
    done = set()
    for package in open(packages_file).read().split(":"):
        if package.strip():
            write_r(os.path.join(r_dir, *package.strip().split("."), "R.java"), package.strip(),
                    "the resource table (the code's own R package)", full)
            done.add(package.strip())
    for line in open(os.path.join(out_dir, "libs.txt")):
        package, name = line.split()
        rel = os.path.join(*package.split("."), "R.java")
        made = os.path.join(r_dir, rel)
        if package in done or os.path.exists(os.path.join(src_dir, rel)) or (
                os.path.exists(made) and "tools/aar_res.py" not in open(made).readline()):
            continue
        lib = read_symbols(os.path.join(out_dir, name, "R.txt"))
        if not lib:
            continue
        done.add(package)
        classes, missing = {}, []
        arrays = {n: v for (t, n), v in lib.items() if t == "styleable" and isinstance(v, list)}
        children = {}
        for (t, n), v in lib.items():
            if t == "styleable" and not isinstance(v, list):
                parent = max((a for a in arrays if n.startswith(a + "_")), key=len, default=None)
                if parent is not None:
                    children.setdefault(parent, []).append((v, n[len(parent) + 1:]))
            elif t != "styleable":
                if (t, n) in table:
                    classes.setdefault(t, []).append(f"public static final int {n} = 0x{table[(t, n)]:08x};")
                else:
                    # Only in a dropped folder (values-v31), or of another version of a dependency: the
                    # field is there, a look-up of it fails as for any missing resource.
                    classes.setdefault(t, []).append(f"public static final int {n} = 0;")
                    missing.append(f"{t}/{n}")
        for sname, values in arrays.items():
            attrs = []
            for index, attr in sorted(children.get(sname, [])):
                if attr.startswith("android_") and index < len(values) and values[index] >> 24 == 0x01:
                    attrs.append((values[index], attr))
                elif ("attr", attr) in table:
                    attrs.append((table[("attr", attr)], attr))
                else:
                    missing.append(f"styleable/{sname}_{attr}")
            attrs.sort()
            body = classes.setdefault("styleable", [])
            body.append(f"public static final int[] {sname} = {{ {', '.join(f'0x{v:08x}' for v, _ in attrs)} }};")
            body.extend(f"public static final int {sname}_{attr} = {i};" for i, (_, attr) in enumerate(attrs))
        if missing:
            print(f"aar_res: {package}.R: {len(missing)} fields not in the resource table: {' '.join(missing[:6])} ...")
        write_r(os.path.join(r_dir, rel), package, f"{name}'s R.txt and the resource table", classes)


if __name__ == "__main__":
    if sys.argv[1] == "unpack":
        unpack(*sys.argv[2:5])
    else:
        make_r(*sys.argv[2:7])
