#!/usr/bin/env python3
"""Adds the vendor framework's resource package to the app's resource table (resources.ap_).

On the maker's phones a second framework resource package, "androidhwext" (package id 0x02), is
loaded into every app beside Android's; the code asks it for resources by name
(getIdentifier("androidhwext:color/..."), then getColor). Plain Android has no such package, and
Debian's aapt 1 makes a table of one package only. This step appends a package chunk named
androidhwext, with the values of VALUES_XML (the stand-ins of the vendor values the code reads: colours
by name, and the attributes, dimensions and themes that the vendor layer names by id, each with its
id="0x02TTEEEE"; a theme's item is an attribute by name and a @dimen/ by name; a drawable is a
colour; a layout is the path of a layout file that the APK holds), to the resources.arsc
of APK, which Robolectric loads as the app's resources. Nothing else of the table changes.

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


TYPE_NAMES = {1: "attr", 3: "drawable", 5: "color", 6: "style", 7: "layout", 14: "dimen"}
# Res_value data types and the attribute format flags of ResTable_map.
TYPE_REFERENCE, TYPE_STRING, TYPE_DIMENSION, TYPE_INT_DEC, TYPE_INT_COLOR_ARGB8 = 0x01, 0x03, 0x05, 0x10, 0x1c
ATTR_TYPE = 0x01000000
FORMATS = {"reference": 0x01, "string": 0x02, "integer": 0x04, "boolean": 0x08, "color": 0x10, "float": 0x20,
           "dimension": 0x40}
UNITS = {"px": 0, "dp": 1, "dip": 1, "sp": 2}


def simple_entry(key, data_type, data):
    """ResTable_entry (size 8, flags 0, key) and its Res_value."""
    return struct.pack("<HHIHBBI", 8, 0, key, 8, 0, data_type, data)


def bag_entry(key, items):
    """ResTable_map_entry (FLAG_COMPLEX, no parent) and its ResTable_map items [(name, type, data)]."""
    return struct.pack("<HHIII", 16, 1, key, 0, len(items)) \
        + b"".join(struct.pack("<IHBBI", name, 8, 0, data_type, data) for name, data_type, data in items)


def vendor_package(entries):
    """A package chunk holding ENTRIES {resource id: (type id, key name, entry builder)}, each at its id."""
    keys = []
    for type_id, key, _ in entries.values():
        if key not in keys:
            keys.append(key)
    last_type = max(TYPE_NAMES)
    type_strings = string_pool([TYPE_NAMES.get(t, "type%d" % t) for t in range(1, last_type + 1)])
    key_strings = string_pool(keys)
    # A library chunk naming the package itself: the resource table resolves the package's own ids
    # (a theme's attributes, its references) through it, as it does for any package other than 0x01 and 0x7f.
    body = type_strings + key_strings + struct.pack("<HHII", 0x0203, 12, 12 + 4 + 256, 1) \
        + struct.pack("<I", PACKAGE_ID) + PACKAGE_NAME.encode("utf-16-le").ljust(256, b"\0")
    config = struct.pack("<I", 64) + b"\0" * 60
    for type_id in sorted({t for t, _, _ in entries.values()}):
        ids = {rid & 0xffff: entry for rid, entry in entries.items() if (rid >> 16) & 0xff == type_id}
        count = max(ids) + 1
        body += struct.pack("<HHIBBHI", 0x0202, 16, 16 + 4 * count, type_id, 0, 0, count) + b"\0" * (4 * count)
        data, offsets = b"", []
        for index in range(count):
            if index in ids:
                offsets.append(len(data))
                _, key, build = ids[index]
                data += build(keys.index(key))
            else:
                offsets.append(0xffffffff)
        type_header = 20 + len(config)
        entries_start = type_header + 4 * count
        body += struct.pack("<HHIBBHII", 0x0201, type_header, entries_start + len(data), type_id, 0, 0, count,
                            entries_start) + config + struct.pack("<%dI" % count, *offsets) + data
    name = PACKAGE_NAME.encode("utf-16-le").ljust(256, b"\0")
    header_size = 288
    return struct.pack("<HHII", 0x0200, header_size, header_size + len(body), PACKAGE_ID) + name \
        + struct.pack("<IIIII", header_size, last_type, header_size + len(type_strings), len(keys), 0) + body


def dimension(text):
    """A complex dimension ("8dp") as Res_value data: a whole number with its unit."""
    number = text.rstrip("abcdefghijklmnopqrstuvwxyz")
    return (int(number) << 8) | UNITS[text[len(number):]]


def table_strings(data):
    """The strings of a resources.arsc's global string pool (a file resource's value is its path there)."""
    pool = struct.unpack_from("<HHIIIIII", data, 12)  # after the table's 12-byte header
    count, utf8, start = pool[3], pool[5] & (1 << 8), 12 + pool[6]
    strings = []
    for offset in struct.unpack_from("<%dI" % count, data, 12 + pool[1]):
        at = start + offset
        if utf8:
            at += 2 if data[at] & 0x80 else 1
            length = ((data[at] & 0x7f) << 8 | data[at + 1]) if data[at] & 0x80 else data[at]
            at += 2 if data[at] & 0x80 else 1
            strings.append(data[at:at + length].decode("utf-8"))
        else:
            length = struct.unpack_from("<H", data, at)[0]
            strings.append(data[at + 2:at + 2 + 2 * length].decode("utf-16-le"))
    return strings


def read_entries(values_xml, strings):
    """The values file's resources by id: those with an id="0x02TTEEEE" (the ids the code names) at that
    id; the others (read by name) after them in their type. STRINGS: the table's global string pool."""
    root = ET.parse(values_xml).getroot()
    entries, names = {}, {}
    fixed = [e for e in root if e.get("id")] + [e for e in root if not e.get("id")]
    next_free = {}
    for element in fixed:
        type_id = {v: k for k, v in TYPE_NAMES.items()}[element.tag]
        if element.get("id"):
            rid = int(element.get("id"), 16)
        else:
            rid = (PACKAGE_ID << 24) | (type_id << 16) | next_free.get(type_id, 0)
        next_free[type_id] = max(next_free.get(type_id, 0), (rid & 0xffff) + 1)
        names[element.tag + "/" + element.get("name")] = rid
        entries[rid] = (type_id, element.get("name"), element)
    built = {}
    for rid, (type_id, key, element) in entries.items():
        if element.tag in ("color", "drawable"):
            value = element.text.strip().lstrip("#")
            argb = int(value if len(value) == 8 else "ff" + value, 16)
            build = (lambda argb: lambda k: simple_entry(k, TYPE_INT_COLOR_ARGB8, argb))(argb)
        elif element.tag == "dimen":
            build = (lambda d: lambda k: simple_entry(k, TYPE_DIMENSION, d))(dimension(element.text.strip()))
        elif element.tag == "layout":
            build = (lambda i: lambda k: simple_entry(k, TYPE_STRING, i))(strings.index(element.text.strip()))
        elif element.tag == "attr":
            build = (lambda f: lambda k: bag_entry(k, [(ATTR_TYPE, TYPE_INT_DEC, f)]))(FORMATS[element.get("format")])
        else:
            items = [(names["attr/" + item.get("name")], TYPE_REFERENCE, names[item.text.strip().lstrip("@")])
                     for item in element.findall("item")]
            build = (lambda items: lambda k: bag_entry(k, items))(items)
        built[rid] = (type_id, key, build)
    return built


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
            package = vendor_package(read_entries(values_xml, table_strings(data)))
            data = struct.pack("<HHII", chunk_type, header_size, size + len(package), package_count + 1) \
                + data[header_size:] + package
        out.append((info, data))
    with zipfile.ZipFile(apk, "w") as zout:
        for info, data in out:
            zout.writestr(info, data)
    print("vendor_res: %s package added to %s" % (PACKAGE_NAME, apk))


if __name__ == "__main__":
    main(*sys.argv[1:])
