#!/usr/bin/env python3
"""Adds the vendor framework's resource package to the app's resource table (resources.ap_).

On the maker's phones a second framework resource package, "androidhwext" (package id 0x02), is
loaded into every app beside Android's; the code asks it for resources by name
(getIdentifier("androidhwext:color/..."), then getColor). Plain Android has no such package, and
Debian's aapt 1 makes a table of one package only. This step appends a package chunk named
androidhwext, with the values of VALUES_XML (plain <color name="..">#AARRGGBB</color> entries: the
stand-ins of the vendor values the code reads), to the resources.arsc of APK, which Robolectric
loads as the app's resources. Nothing else of the table changes.

usage: vendor_res.py APK VALUES_XML
"""
import struct
import sys
import xml.etree.ElementTree as ET
import zipfile

PACKAGE_ID = 0x02
PACKAGE_NAME = "androidhwext"


def string_pool(strings):
    """A UTF-8 ResStringPool chunk holding STRINGS."""
    data = b""
    offsets = []
    for s in strings:
        raw = s.encode("utf-8")
        assert len(s) < 0x80 and len(raw) < 0x80
        offsets.append(len(data))
        data += bytes([len(s), len(raw)]) + raw + b"\0"
    while len(data) % 4:
        data += b"\0"
    header_size = 28
    start = header_size + 4 * len(strings)
    size = start + len(data)
    return struct.pack("<HHIIIIII", 0x0001, header_size, size, len(strings), 0, 1 << 8, start, 0) \
        + struct.pack("<%dI" % len(strings), *offsets) + data


def color_package(colors):
    """A package chunk with one type, color, holding COLORS [(name, argb)] in order."""
    type_strings = string_pool(["color"])
    key_strings = string_pool([name for name, _ in colors])
    count = len(colors)
    spec = struct.pack("<HHIBBHI", 0x0202, 16, 16 + 4 * count, 1, 0, 1, count) + b"\0" * (4 * count)
    config = struct.pack("<I", 64) + b"\0" * 60
    entries = b""
    offsets = []
    for index, (_, argb) in enumerate(colors):
        offsets.append(len(entries))
        # ResTable_entry (size 8, flags 0, key) and its Res_value (TYPE_INT_COLOR_ARGB8).
        entries += struct.pack("<HHIHBBI", 8, 0, index, 8, 0, 0x1c, argb)
    type_header = 20 + len(config)
    entries_start = type_header + 4 * count
    type_chunk = struct.pack("<HHIBBHII", 0x0201, type_header, entries_start + len(entries), 1, 0, 0,
                             count, entries_start) + config \
        + struct.pack("<%dI" % count, *offsets) + entries
    name = PACKAGE_NAME.encode("utf-16-le").ljust(256, b"\0")
    header_size = 288
    body = type_strings + key_strings + spec + type_chunk
    return struct.pack("<HHII", 0x0200, header_size, header_size + len(body), PACKAGE_ID) + name \
        + struct.pack("<IIIII", header_size, 1, header_size + len(type_strings), count, 0) + body


def read_colors(values_xml):
    colors = []
    for item in ET.parse(values_xml).getroot().findall("color"):
        value = item.text.strip().lstrip("#")
        if len(value) == 6:
            value = "ff" + value
        colors.append((item.get("name"), int(value, 16)))
    return colors


def main(apk, values_xml):
    with zipfile.ZipFile(apk) as zin:
        items = [(info, zin.read(info.filename)) for info in zin.infolist()]
    out = []
    for info, data in items:
        if info.filename == "resources.arsc":
            chunk_type, header_size, size, package_count = struct.unpack_from("<HHII", data)
            assert chunk_type == 0x0002 and size == len(data)
            if PACKAGE_NAME.encode("utf-16-le") + b"\0\0" in data:
                return
            package = color_package(read_colors(values_xml))
            data = struct.pack("<HHII", chunk_type, header_size, size + len(package), package_count + 1) \
                + data[header_size:] + package
        out.append((info, data))
    with zipfile.ZipFile(apk, "w") as zout:
        for info, data in out:
            zout.writestr(info, data)
    print("vendor_res: %s package added to %s" % (PACKAGE_NAME, apk))


if __name__ == "__main__":
    main(*sys.argv[1:])
