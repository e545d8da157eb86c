#!/usr/bin/env python3
"""Build step before aapt.

1. Pins the resource ids of the first commit's own R classes: for each resource that src/main/res
   defines and one of those R classes names, writes <public> with that id into OUT/values/public.xml.
2. Lists the R packages that aapt must write (--extra-packages): each package whose R the sources
   use, less the packages whose R the first commit holds and the manifest's own package.

usage: public_ids.py PROJECT_DIR OUT_RES_DIR PACKAGES_FILE
"""
import os
import re
import sys

project, out_res, packages_file = sys.argv[1:4]
java_roots = [os.path.join(project, "src/main/java"), os.path.join(project, "stubs")]
res_dir = os.path.join(project, "src/main/res")
manifest = os.path.join(project, "src/main/AndroidManifest.xml")

FIELD = re.compile(r"public static final int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")
NESTED = re.compile(r"class\s+(\w+)\s*\{(.*?)\n\s*\}", re.S)
PACKAGE = re.compile(r"^\s*package\s+([\w.]+)\s*;?", re.M)

pinned, pinned_packages, r_packages = {}, set(), set()
for root in java_roots:
    for dirpath, _, files in os.walk(root):
        for name in files:
            if not name.endswith((".java", ".kt")):
                continue
            with open(os.path.join(dirpath, name), encoding="utf-8", errors="replace") as f:
                text = f.read()
            m = PACKAGE.search(text)
            pkg = m.group(1) if m else ""
            if root == java_roots[0] and (name == "R.java" or name.startswith("R$")):
                pinned_packages.add(pkg)
                parts = NESTED.findall(text) if name == "R.java" else [(name[2:].split(".")[0], text)]
                for rtype, body in parts:
                    for field, value in FIELD.findall(body):
                        pinned[(rtype, field)] = int(value, 0)
                continue
            r_packages.update(re.findall(r"^\s*import\s+([\w.]+)\.R\s*;?\s*$", text, re.M))
            r_packages.update(p for p in re.findall(r"\b([a-z]\w*(?:\.\w+)+)\.R\.[a-z]+\.", text))
            if re.search(r"(?<![\w.])R\.[a-z]+\.\w", text) and not re.search(r"^\s*import\s+[\w.]+\.R\s*;?\s*$", text, re.M):
                r_packages.add(pkg)

# Resources that src/main/res defines, as (type, name).
VALUE_TAGS = {"string-array": "array", "integer-array": "array", "array": "array", "declare-styleable": None,
              "eat-comment": None, "skip": None, "public": None}
defined = {}
for dirpath, _, files in os.walk(res_dir):
    folder = os.path.basename(dirpath).split("-")[0]
    for name in files:
        path = os.path.join(dirpath, name)
        if folder == "values":
            text = open(path, encoding="utf-8").read()
            for tag, attrs in re.findall(r"<([\w-]+)\s([^>]*?\bname\s*=\s*\"[^\"]+\"[^>]*)>", text):
                rname = re.search(r"\bname\s*=\s*\"([^\"]+)\"", attrs).group(1)
                if tag == "item":
                    t = re.search(r"\btype\s*=\s*\"(\w+)\"", attrs)
                    if not t:
                        continue
                    rtype = t.group(1)
                elif tag == "attr":
                    if rname.startswith("android:"):
                        continue
                    rtype = "attr"
                else:
                    rtype = VALUE_TAGS.get(tag, tag)
                if rtype:
                    defined[(rtype, rname.replace(".", "_"))] = rname
        elif os.path.isfile(path) and folder:
            defined[(folder, name.split(".")[0])] = name.split(".")[0]
            if name.endswith(".xml"):
                for rid in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()):
                    defined.setdefault(("id", rid), None)

os.makedirs(os.path.join(out_res, "values"), exist_ok=True)
with open(os.path.join(out_res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (rtype, name), rid in sorted(pinned.items(), key=lambda kv: kv[1]):
        if (rtype, name) in defined:
            if defined[(rtype, name)] is None:
                # An id that only layouts define (@+id) must be declared here to be made public.
                defined[(rtype, name)] = name
                out.write(f'    <item type="id" name="{name}"/>\n')
            out.write(f'    <public type="{rtype}" name="{defined[(rtype, name)]}" id="0x{rid:08x}"/>\n')
    out.write("</resources>\n")

main_package = re.search(r"\bpackage\s*=\s*\"([\w.]+)\"", open(manifest, encoding="utf-8").read()).group(1)
extra = sorted(r_packages - pinned_packages - {main_package, ""})
with open(packages_file, "w") as out:
    out.write(":".join(extra))
