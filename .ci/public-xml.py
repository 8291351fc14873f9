#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml from the first commit's R.java (src/main/java/com/selnetor/android/R.java).

Every resource that R.java names and res/ holds keeps R.java's numeric id (aapt reads public.xml);
ids that layouts declare with @+id/ or the code names are declared in ids.xml so that they can be pinned too.
Run from the project root after adding resources: python3 .ci/public-xml.py
"""
import os, re, sys

R = "src/main/java/com/selnetor/android/R.java"
pinned, cur = {}, None
for line in open(R, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        cur = m.group(1)
        continue
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
    if m and cur:
        pinned.setdefault(cur, {})[m.group(1)] = int(m.group(2), 0)

held = {}
def hold(t, n):
    held.setdefault(t, set()).add(n)

layout_ids = set()
for d in sorted(os.listdir("res")):
    t = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join("res", d))):
        path = os.path.join("res", d, f)
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        if t == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for tag, name in re.findall(r"<(string|color|dimen|style|string-array|integer-array|array|bool|integer|item)\b[^>]*?\bname=\"([^\"]+)\"", text):
                if tag == "item":
                    m = re.search(r"<item\b[^>]*?type=\"(\w+)\"[^>]*?name=\"%s\"|<item\b[^>]*?name=\"%s\"[^>]*?type=\"(\w+)\"" % (re.escape(name), re.escape(name)), text)
                    if not m:
                        continue
                    tag = m.group(1) or m.group(2)
                hold({"string-array": "array", "integer-array": "array"}.get(tag, tag), name.replace(".", "_"))
        else:
            hold(t, os.path.splitext(f)[0].split(".")[0])
        layout_ids.update(re.findall(r"@\+id/(\w+)", text))

code_ids = set()
for d, _, fs in os.walk("src/main/java"):
    for f in fs:
        if f.endswith(".java") and f != "R.java":
            code_ids.update(re.findall(r"\bR\.id\.(\w+)", open(os.path.join(d, f), encoding="utf-8").read()))
ids = sorted(n for n in layout_ids | code_ids if n in pinned.get("id", {}))
with open("res/values/ids.xml", "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids:
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write("</resources>\n")
hold_ids = set(ids)
held["id"] = hold_ids

with open("res/values/public.xml", "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t in sorted(pinned):
        for n, v in sorted(pinned[t].items(), key=lambda kv: kv[1]):
            if n in held.get(t, ()):
                out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, v))
    out.write("</resources>\n")
