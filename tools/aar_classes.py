#!/usr/bin/env python3
"""Build step: Maven puts no AAR on a class path, so the classes.jar of each AAR in AAR_DIR is
unpacked into CLASSES_DIR (the build's output folder, which is on every class path).

usage: aar_classes.py AAR_DIR CLASSES_DIR
"""
import glob
import io
import os
import sys
import zipfile

aar_dir, classes_dir = sys.argv[1:3]
for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
    with zipfile.ZipFile(aar) as outer:
        if "classes.jar" not in outer.namelist():
            continue
        with zipfile.ZipFile(io.BytesIO(outer.read("classes.jar"))) as jar:
            for entry in jar.namelist():
                if entry.endswith(".class") and not entry.startswith("META-INF/"):
                    target = os.path.join(classes_dir, entry)
                    if not os.path.exists(target):
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as out:
                            out.write(jar.read(entry))
