"""Prepares resources for Debian's aapt 10 (run by build-resources.sh).

fix-resources.py WORK GENRES
    rewrites the unpacked libraries' resources that aapt 10 rejects, in place, and declares in
    GENRES/values/ids.xml the ids that library layouts name before they are defined.
fix-resources.py --pin R_TXT GENRES CARDVIEW_R
    writes GENRES/values/public.xml: cardview's ids as androidx/cardview/R.java holds them, and one
    entry of every other type (aapt 10 honours public.xml only when every type is pinned).
"""
import glob
import os
import re
import sys

PINNED = {"attr", "color", "dimen", "style"}


def cardview_ids(path):
    ids, kind = [], None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static final int (\w+) = (\d+);", line)
        if m and kind in PINNED:
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            ids.append((kind, name, int(m.group(2))))
    return ids


def fix(work, genres):
    ids = set()
    for path in glob.glob(os.path.join(work, "*", "res", "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        if "/values" in path:
            new = re.sub(r"<id(\s)", r'<item type="id"\1', new).replace("</id>", "</item>")
            new = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", new)
            new = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r"\1", new)
        ids.update(re.findall(r'"@id/([\w.]+)"', new))
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
    os.makedirs(os.path.join(genres, "values"), exist_ok=True)
    public = os.path.join(genres, "values", "public.xml")
    if os.path.exists(public):
        os.remove(public)
    with open(os.path.join(genres, "values", "ids.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        out.writelines('    <item type="id" name="%s"/>\n' % i for i in sorted(ids))
        out.write("</resources>\n")


def pin(rtxt, genres, cardview):
    pinned = cardview_ids(cardview)
    first = {}
    for line in open(rtxt, encoding="utf-8"):
        kind, name = line.split()[1:3]
        if kind != "styleable" and kind not in PINNED:
            first.setdefault(kind, name)
    used = {(i >> 16) & 0xff for _, _, i in pinned}
    free = (n for n in range(2, 0xff) if n not in used)
    with open(os.path.join(genres, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for kind, name, i in pinned:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, i))
        for kind, name in sorted(first.items()):
            out.write('    <public type="%s" name="%s" id="0x7f%02x0000"/>\n' % (kind, name, next(free)))
        out.write("</resources>\n")


if __name__ == "__main__":
    if sys.argv[1] == "--pin":
        pin(*sys.argv[2:5])
    else:
        fix(*sys.argv[1:3])
