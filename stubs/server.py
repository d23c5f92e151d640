#!/usr/bin/env python3
"""Stand-in for the app's backend: serves stubs/data.json and stubs/images/ on localhost.

GET /api.php?videos              -> {"wallpaperapp": [{"id", "vid_Title", "vid_images"}, ...]}
GET /api.php?cat_id=ID&latest=N  -> {"wallpaperapp": [{"cid", "cat_name", "images"}, ...]},
                                    the category's images, newest first, at most N
Usage: python3 stubs/server.py [port]   (default 8080, as in Constant.SERVER_URL)
"""
import json, os, sys
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/images/"):
            path = os.path.join(HERE, "images", os.path.basename(url.path))
            if not os.path.isfile(path):
                return self.send_error(404)
            with open(path, "rb") as f:
                return self.reply("image/png", f.read())
        if url.path != "/api.php":
            return self.send_error(404)
        query = parse_qs(url.query, keep_blank_values=True)
        image = "http://%s/images/" % self.headers["Host"]
        if "videos" in query:
            items = [{"id": v["id"], "vid_Title": v["title"], "vid_images": image + v["image"]}
                     for v in DATA["videos"]]
        elif "cat_id" in query:
            cid = query["cat_id"][0]
            category = DATA["categories"].get(cid, {"name": "", "images": []})
            latest = int(query.get("latest", ["1000"])[0])
            items = [{"cid": cid, "cat_name": category["name"], "images": image + name}
                     for name in reversed(category["images"])][:latest]
        else:
            return self.send_error(400)
        self.reply("application/json", json.dumps({"wallpaperapp": items}).encode())

    def reply(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("serving on http://localhost:%d/" % port)
    HTTPServer(("localhost", port), Handler).serve_forever()
