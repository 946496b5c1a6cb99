"""Does for Glide 3 what an Android build's Jetifier does: its classes that name the old support
library (android.support.v4.app.Fragment and friends) are rewritten to name AndroidX's
androidx.fragment.app, and written over the jar's own copies in the given classes folder."""
import struct, sys, zipfile, os

OLD, NEW = b"android/support/v4/app/", b"androidx/fragment/app/"
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def remap(data):
    out, i = bytearray(data[:10]), 10
    count, n = struct.unpack(">H", data[8:10])[0], 1
    while n < count:
        tag = data[i]
        if tag == 1:
            size = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + size].replace(OLD, NEW)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            i += 3 + size
        else:
            out += data[i:i + 1 + SIZES[tag]]
            i += 1 + SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


jar, dest = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    for name in z.namelist():
        data = z.read(name)
        if name.endswith(".class") and OLD in data:
            os.makedirs(os.path.join(dest, os.path.dirname(name)), exist_ok=True)
            with open(os.path.join(dest, name), "wb") as f:
                f.write(remap(data))
