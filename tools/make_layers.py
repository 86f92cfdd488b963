#!/usr/bin/env python3
"""Writes the plain placeholder pictures of the network map's layers: make_layers.py SQL ASSETS.

Tiles (line_bg, statname, tos_base): the 10 x 15 grid {w}_{h}.png that the map lays edge to edge at
twice their size over the 2000 x 2000 map, each a transparent ground with one solid rectangle.
Stretches (toserror/R_, toserror2/Y_, toserror3/GR_, tos_g/): one per TosDateObj row, named by its
tosStationId and as big as its box, so that the map lays it on the box; a transparent ground with one
solid bar from the one station to the other, in the colour of the folder.
"""
import os, sqlite3, struct, sys, zlib

sql_path, assets = sys.argv[1], sys.argv[2]


def png(path, w, h, colour, rows):
    """rows: for each row the run [x0, x1) of the shape."""
    on, off = bytes(colour) + b"\xff", b"\0\0\0\0"
    raw = b"".join(b"\0" + off * x0 + on * (x1 - x0) + off * (w - x1) for x0, x1 in rows)
    chunk = lambda tag, data: struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


for folder, colour, (sw, sh) in (("line_bg", (200, 200, 200), (10, 10)), ("statname", (96, 96, 96), (30, 6)),
                                 ("tos_base", (160, 192, 224), (10, 10))):
    for h in range(15):
        th = 67 if h < 10 else 66  # 10 * 2 * 67 + 5 * 2 * 66 = 2000
        rows = [(50 - sw // 2, 50 + sw // 2) if abs(y + 0.5 - th / 2) < sh / 2 else (0, 0) for y in range(th)]
        for w in range(10):
            png(f"{assets}/{folder}/{w}_{h}.png", 100, th, colour, rows)

def distance2(px, py, dx, dy):
    """Squared distance of the point from the segment (0, 0)-(dx, dy)."""
    t = max(0.0, min(1.0, (px * dx + py * dy) / float(dx * dx + dy * dy)))
    return (px - t * dx) ** 2 + (py - t * dy) ** 2


con = sqlite3.connect(":memory:")
con.executescript(open(sql_path, encoding="utf-8").read())
for name, x, y, w, h, ax, ay, bx, by in con.execute(
        "SELECT t.tosStationId, t.tosStationX, t.tosStationY, t.tosStationW, t.tosStationH, a.x, a.y, b.x, b.y"
        " FROM TosDateObj t JOIN metro_stations a ON a.stat_id = substr(t.tosStationId, 1, 4)"
        " JOIN metro_stations b ON b.stat_id = substr(t.tosStationId, 5, 4)"):
    x, y, w, h = int(float(x)), int(float(y)), int(float(w)), int(float(h))
    ax, ay, bx, by = ax - x, ay - y, bx - x, by - y
    dx, dy = bx - ax, by - ay
    rows = []
    for py in range(h):
        inside = [px for px in range(w) if distance2(px + .5 - ax, py + .5 - ay, dx, dy) <= 25]  # a bar 10 px wide
        rows.append((inside[0], inside[-1] + 1) if inside else (0, 0))
    for folder, colour in (("toserror/R_", (223, 0, 0)), ("toserror2/Y_", (245, 192, 0)),
                           ("toserror3/GR_", (144, 144, 144)), ("tos_g/", (0, 160, 60))):
        png(f"{assets}/{folder}{name}", w, h, colour, rows)
