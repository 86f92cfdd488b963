#!/usr/bin/env python3
"""Builds the offline database subway.sqlite from its SQL text and zips it: make_db.py SQL ZIP."""
import os, sqlite3, sys, tempfile, zipfile

sql_path, zip_path = sys.argv[1], sys.argv[2]
with tempfile.TemporaryDirectory() as tmp:
    db_path = os.path.join(tmp, "subway.sqlite")
    con = sqlite3.connect(db_path)
    con.executescript(open(sql_path, encoding="utf-8").read())
    con.commit()
    con.close()
    with zipfile.ZipFile(zip_path, "w", zipfile.ZIP_DEFLATED) as z:
        z.write(db_path, "subway.sqlite")
