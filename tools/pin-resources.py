#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml so that aapt gives every resource the id that the
first commit's R.java holds (R.java stays the compiled R class).

usage: pin-resources.py R.java OUT_RES_DIR RES_DIR [RES_DIR ...]

Every R.id name is declared as an id; every other resource is pinned only where a res folder
defines it (aapt pins only what res defines). A resource that res defines and R.java lacks is
reported, since its id would not be the one the code was compiled with.
"""
import os, re, sys
import xml.etree.ElementTree as ET

def read_r(path):
    values, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            values[(kind, m.group(1))] = m.group(2)
    return values

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array",
              "attr": "attr", "bool": "bool", "integer": "integer", "drawable": "drawable"}

def defined(res_dirs):
    found = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for folder in sorted(os.listdir(res)):
            kind = folder.split("-")[0]
            path = os.path.join(res, folder)
            for name in sorted(os.listdir(path)):
                if kind != "values":
                    found.add((kind, name.split(".")[0]))
                    continue
                for el in ET.parse(os.path.join(path, name)).getroot().iter():
                    tag = el.get("type") if el.tag == "item" else el.tag
                    if tag in VALUE_TAGS and el.get("name") and not el.get("name").startswith("android:"):
                        found.add((VALUE_TAGS[tag], el.get("name")))
    return found

def main():
    r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
    values = read_r(r_java)
    have = defined(res_dirs)
    ids = sorted(n for (k, n) in values if k == "id")
    pins = sorted((k, n) for (k, n) in values if k == "id" or (k, n) in have)
    for k, n in sorted(have - set(values)):
        print("pin-resources: %s/%s is not in R.java" % (k, n), file=sys.stderr)
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        f.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
        f.write("</resources>\n")
    with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        f.writelines('    <public type="%s" name="%s" id="%s"/>\n' % (k, n, values[(k, n)]) for k, n in pins)
        f.write("</resources>\n")

if __name__ == "__main__":
    main()
