#!/usr/bin/env python3
"""Stand-in for the app's backend, which cannot be had here: serves https://business.example on this
machine (127.0.0.1:443) from the members in stubs/members.json.

- POST /AppService.aspx, a form with OperationName: bal, aepsbal, GetSupport, aepskyccheckstatus. Each
  reply is JSON whose top key is the operation's name.
- POST /{KycApp,Payapp,PayApp}/IciciAeps.aspx/{getkycstatus,icicikycstatus,txnicicikyc,submitkyc}, a JSON
  body. Each reply is one line {"d": "<JSON text>"} whose object has "status" "true" or "false".
- GET /images/<Msrno>.png, the member's picture (a placeholder).

Members are looked up from the request's own fields; submitkyc keeps the merchant details it is sent, so
that later replies show them. Usage: server.py CERT KEY
"""
import json
import os
import re
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "members.json")) as f:
    DATA = json.load(f)
MEMBERS = DATA["members"]
LOCK = threading.Lock()
KYC_POST = re.compile(r"^/(KycApp|Payapp|PayApp)/IciciAeps\.aspx/(\w+)$")


def member(**fields):
    """The member whose fields all equal the given values; a missing value matches no member."""
    for m in MEMBERS:
        if all(value is not None and m.get(key) == value for key, value in fields.items()):
            return m
    return None


def operation(name, form):
    if name == "bal":
        m = member(mcode=form.get("mcode"))
        if m is None:
            return {"bal": [{"ResponseCode": "0", "ResponseStatus": "Member not found"}]}
        return {"bal": [{"ResponseCode": "1", "ResponseStatus": "Success", "balance": m["bal"], "RBalance": m["aepsbal"]}]}
    if name == "aepsbal":
        m = member(mcode=form.get("mcode"), Memberid=form.get("memberid"))
        if m is None:
            return {"aepsbal": [{"ResponseCode": "0", "ResponseStatus": "Member not found"}]}
        if not m["aepsActive"]:
            return {"aepsbal": [{"ResponseCode": "0", "ResponseStatus": "AEPS service is not active for this member"}]}
        return {"aepsbal": [{"balance": m["aepsbal"]}]}
    if name == "GetSupport":
        if member(Msrno=form.get("MsrNo")) is None:
            return {"Error": "Unknown member"}
        return {"GetSupport": [DATA["support"]]}
    if name == "aepskyccheckstatus":
        m = member(mcode=form.get("mcode"), Msrno=form.get("msrno"), Memberid=form.get("memberid"))
        if m is None:
            return {"Error": "Unknown member"}
        if "kyc" not in m:
            return {"Message": "No KYC has been submitted"}
        return {"aepskyccheckstatus": [{"Statu": m["kyc"], "rejection": m["rejection"]}]}
    return None


def kyc(name, body):
    fields = {"Msrno": body.get("msrno")}
    if "memberid" in body:
        fields["Memberid"] = body["memberid"]
    m = member(**fields)
    if m is None:
        return {"status": "false", "message": "Member not found"}
    if name == "getkycstatus":
        return {"status": "true" if m["onboarded"] else "false", "message": ""}
    if name == "icicikycstatus":
        return {"status": "true" if m["ekyc"] else "false", "message": ""}
    if name == "txnicicikyc":
        data = {key: m["merchant"].get(key, "") for key in ("merhantname", "merchantphone", "pan", "address", "pin", "state", "city")}
        return {"status": "true", "data": data}
    if name == "submitkyc":
        with LOCK:
            m["merchant"] = {"merhantname": body.get("c_merchantname", ""), "merchantphone": body.get("c_merchantphone", ""),
                             "pan": body.get("c_pan", ""), "address": body.get("c_address", ""), "pin": body.get("c_pin", ""),
                             "state": body.get("c_state", ""), "city": body.get("c_city", "")}
        return {"status": "true", "message": "Onboarding details submitted for " + m["merchant"]["merhantname"]}
    return None


class Handler(BaseHTTPRequestHandler):

    def send(self, code, body, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        found = re.match(r"^/images/(\w+)\.png$", self.path)
        if found and member(Msrno=found.group(1)):
            with open(os.path.join(HERE, "member.png"), "rb") as f:
                self.send(200, f.read(), "image/png")
        else:
            self.send(404, b"{}")

    def do_POST(self):
        text = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        post = KYC_POST.match(self.path)
        if post:
            try:
                reply = kyc(post.group(2), json.loads(text))
            except ValueError:
                reply = {"status": "false", "message": "The request could not be read"}
            if reply is not None:
                self.send(200, (json.dumps({"d": json.dumps(reply)}) + "\n").encode())
                return
        elif self.path == "/AppService.aspx":
            form = {key: values[0] for key, values in parse_qs(text, keep_blank_values=True).items()}
            reply = operation(form.get("OperationName"), form)
            if reply is not None:
                self.send(200, json.dumps(reply).encode())
                return
        self.send(404, b"{}")

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
