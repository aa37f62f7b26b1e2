# Stand-in for the monitoring-object service, for local runs and tests of the user service.
# It serves the paths that the Feign clients in src/main/java/com/zw/user/feign/*.java call,
# computing every answer from data.json (loaded once at start) and from the changes made by
# earlier calls, which live in memory only. Standard library only.
#
#   python3 stubs/monitoring-object/server.py      (port: env MONITORING_OBJECT_PORT, default 9301)
#
# Every answer is a ResultEntity: {"code": 200, "message": "success", "data": ...};
# a failure has code 500. The Authorization header is ignored. Each request is logged to stdout.
import json
import os
import re
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
LOCK = threading.Lock()

# The count types, as OrganizationServiceImpl.canDelete reads them, and their lists in data.json.
KINDS = [("monitor", "monitors"), ("group", "groups"), ("professional", "professionals"),
         ("simcard", "simCards"), ("device", "devices")]


class BadRequest(Exception):
    pass


def ok(data):
    return 200, {"code": 200, "message": "success", "data": data}


def fail(message, status=200):
    return status, {"code": 500, "message": message, "data": None}


def id_list(body):
    """A request body holding a JSON array of ids (Set<Long> / List<Long>), duplicates dropped."""
    if not isinstance(body, list):
        raise BadRequest("body must be a JSON array of ids")
    try:
        return list(dict.fromkeys(int(x) for x in body))
    except (TypeError, ValueError):
        raise BadRequest("body must be a JSON array of ids")


def counts(kind, org_ids):
    """CountForOrganization entries of one kind; an organization with none gets no entry."""
    items = DATA[dict(KINDS)[kind]]
    out = []
    for org_id in org_ids:
        n = sum(1 for item in items if item["orgId"] == org_id)
        if n:
            out.append({"orgId": org_id, "count": n, "type": kind})
    return out


def group_dto(g):
    return {"id": g["id"], "name": g["name"], "orgId": g["orgId"]}


# ---- handlers: (path match, parsed body) -> (http status, ResultEntity) ----

def industry_infos(m, body):
    return ok({str(i["id"]): i["name"] for i in DATA["industries"]})


def industry_by_id(m, body):
    wanted = int(m.group(1))
    for i in DATA["industries"]:
        if i["id"] == wanted:
            return ok({"id": i["id"], "name": i["name"]})
    return fail("industry category %d not found" % wanted)


def group_by_id(m, body):
    wanted = int(m.group(1))
    for g in DATA["groups"]:
        if g["id"] == wanted:
            return ok(group_dto(g))
    return fail("group %d not found" % wanted)


def groups_of_user(m, body):
    user_id = int(m.group(1))
    return ok([group_dto(g) for g in DATA["groups"] if user_id in g["userIds"]])


def unlink_user(m, body):
    user_id = int(m.group(1))
    unlinked = [g["id"] for g in DATA["groups"] if user_id in g["userIds"]]
    for g in DATA["groups"]:
        g["userIds"] = [u for u in g["userIds"] if u != user_id]
    print("  state: user %d removed from groups %s" % (user_id, unlinked), flush=True)
    return ok(True)


def count_of(kind):
    return lambda m, body: ok(counts(kind, id_list(body)))


def count_all_kinds(m, body):
    org_ids = id_list(body)
    return ok([c for kind, _ in KINDS for c in counts(kind, org_ids)])


def rename_org(m, body):
    org_id, name = int(m.group(1)), unquote(m.group(2))
    changed = [mo["id"] for mo in DATA["monitors"] if mo["orgId"] == org_id]
    for mo in DATA["monitors"]:
        if mo["orgId"] == org_id:
            mo["orgName"] = name
    print("  state: orgName of monitors %s set to %r" % (changed, name), flush=True)
    return ok(len(changed))


ID = r"(-?\d+)"
ROUTES = [
    ("GET", r"/dict/INDUSTRY_CATEGORY/infos", industry_infos),
    ("GET", r"/dict/INDUSTRY_CATEGORY/" + ID, industry_by_id),
    ("POST", r"/group/count", count_of("group")),
    ("GET", r"/group/id/" + ID, group_by_id),
    ("GET", r"/group/groups/" + ID, groups_of_user),
    ("POST", r"/group/delete/userGroup/" + ID, unlink_user),
    ("POST", r"/monitoring-object/countForOrganization", count_all_kinds),
    ("POST", r"/professional/professionalCount", count_of("professional")),
    ("POST", r"/simcard/count", count_of("simcard")),
    ("POST", r"/device/count", count_of("device")),
    # The name may hold a '/' that the client did not encode, so it takes the rest of the path.
    ("PUT", r"/monitoring-object/" + ID + r"/(.+)", rename_org),
]
ROUTES = [(method, re.compile(pattern + r"/?"), fn) for method, pattern, fn in ROUTES]


class Handler(BaseHTTPRequestHandler):
    def answer(self):
        path = urlsplit(self.path).path
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        try:
            for method, pattern, fn in ROUTES:
                m = pattern.fullmatch(path)
                if m and method == self.command:
                    body = json.loads(raw) if raw.strip() else None
                    with LOCK:
                        status, payload = fn(m, body)
                    break
            else:
                status, payload = fail("no route for %s %s" % (self.command, path), 404)
        except (ValueError, BadRequest) as e:  # json.JSONDecodeError is a ValueError
            status, payload = fail("bad request: %s" % e, 400)
        except Exception as e:  # a bug here still answers, as a failure
            status, payload = fail("stand-in error: %r" % e, 500)
        out = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)
        print("%s %s %s -> %d %s" % (self.command, self.path, raw.strip(), status,
                                     out.decode("utf-8")), flush=True)

    do_GET = do_POST = do_PUT = do_DELETE = answer

    def log_message(self, fmt, *args):  # the line printed in answer() replaces the default log
        pass


def main():
    port = int(os.environ.get("MONITORING_OBJECT_PORT", "9301"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("monitoring-object stand-in listening on 127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
