package com.ralvovo.dragon;

public final class UnusedHolder {
}
