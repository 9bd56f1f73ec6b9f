package com.jalrafen.coffee_automatization.model.module.type0;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ModuleType0Info$$JsonObjectMapper extends JsonMapper<ModuleType0Info> {

  @Override
  public ModuleType0Info parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static ModuleType0Info _parse(JsonParser jsonParser) throws IOException {
    ModuleType0Info instance = new ModuleType0Info();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(ModuleType0Info instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("screen".equals(fieldName)) {
      instance.screen = ModuleType0Screen$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public void serialize(ModuleType0Info object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(ModuleType0Info object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.screen != null) {
      jsonGenerator.writeFieldName("screen");
      ModuleType0Screen$$JsonObjectMapper._serialize(object.screen, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
