package com.videogo.message;

public interface ICheckMode {
}
