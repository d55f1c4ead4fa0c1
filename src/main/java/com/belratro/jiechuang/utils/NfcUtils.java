/*
 * Prepares what NFC foreground dispatch needs and reads a tag's id and first NDEF text from a
 * discovered-tag intent. The constructor fills four static fields that callers read afterwards, so
 * it must run before they are used, and each later instance overwrites them. readNFCId and
 * readNFCFromTag keep no state and only read intent extras.
 */
package com.belratro.jiechuang.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * NFC 工具：准备前台分发所需的适配器、PendingIntent、过滤器与技术列表，读取标签 id 和 NDEF 文本。
 */
public class NfcUtils {

    /**
     * Null on a device without an NFC adapter, as NfcAdapter.getDefaultAdapter returns.
     */
    public static NfcAdapter mNfcAdapter;
    public static PendingIntent mPendingIntent;
    public static IntentFilter[] mIntentFilter;
    public static String[][] mTechList;

    public NfcUtils(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // Targeting the activity's own class with SINGLE_TOP makes a scan go to the running
        // activity at the top instead of starting a new copy.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 a mutability flag is required, and FLAG_MUTABLE lets the system add the
        // tag extras to the intent.
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // The wildcard MIME type lets the NDEF filter match any typed NDEF payload; the
            // checked exception is only printed.
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mIntentFilter = new IntentFilter[]{ndef,
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
        // Each inner array is a separate alternative, so a tag matches if it supports any one of
        // these eight technologies.
        mTechList = new String[][]{{Ndef.class.getName()}, {NfcA.class.getName()}, {NfcB.class.getName()},
                {NfcF.class.getName()}, {NfcV.class.getName()}, {IsoDep.class.getName()},
                {MifareClassic.class.getName()}, {MifareUltralight.class.getName()}};
    }

    /**
     * 标签 id 的十六进制（大写）字符串，取自 EXTRA_ID，没有时取 EXTRA_TAG 的 id。
     */
    public static String readNFCId(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            // Falls back to the Tag's own id; with neither extra present the result is an empty
            // string.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            id = tag == null ? new byte[0] : tag.getId();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            // Masking with 0xFF stops negative bytes from sign-extending, so the id {0x04, -1}
            // gives 04FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * EXTRA_NDEF_MESSAGES 中第一条 NDEF 文本记录的内容，没有文本记录时返回 ""。
     * 文本记录负载：状态字节（最高位 1 为 UTF-16，低 6 位为语言码长度）、语言码、正文。
     */
    public static String readNFCFromTag(Intent intent) throws UnsupportedEncodingException {
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs == null) {
            return "";
        }
        for (Parcelable raw : rawMsgs) {
            for (NdefRecord record : ((NdefMessage) raw).getRecords()) {
                // Only well-known text records are decoded, and other records are skipped; the
                // first text record in message order wins.
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    byte[] payload = record.getPayload();
                    // For example, status byte 0x02 means UTF-8 with a two-byte language code, so
                    // the text starts at offset 3 and runs for the payload length minus 3 bytes.
                    String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
                    int languageLength = payload[0] & 0x3F;
                    return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, encoding);
                }
            }
        }
        return "";
    }
}
