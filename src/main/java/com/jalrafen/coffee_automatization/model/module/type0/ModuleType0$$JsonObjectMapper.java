package com.jalrafen.coffee_automatization.model.module.type0;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ModuleType0$$JsonObjectMapper extends JsonMapper<ModuleType0> {

  @Override
  public ModuleType0 parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static ModuleType0 _parse(JsonParser jsonParser) throws IOException {
    ModuleType0 instance = new ModuleType0();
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

  public static void parseField(ModuleType0 instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("info".equals(fieldName)) {
      instance.info = ModuleType0Info$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public void serialize(ModuleType0 object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(ModuleType0 object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.info != null) {
      jsonGenerator.writeFieldName("info");
      ModuleType0Info$$JsonObjectMapper._serialize(object.info, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
